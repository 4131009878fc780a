package com.dortetro.investment.core.account;

/**
 * Mutable holder that starts as empty text, award type 0, unchecked.
 */
public class InputState {
    public String text = "";
    public int awardType = 0;
    public boolean checked = false;
}
