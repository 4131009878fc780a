// Stand-in for the ConvenientBanner library (not served by any registry): only the members this app calls.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes one Holder per banner page.
 */
public interface CBViewHolderCreator<H> {
    H createHolder();
}
