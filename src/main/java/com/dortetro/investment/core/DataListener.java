/*
 * Screens implement this and pass themselves to loaders to hear load outcomes.
 */
package com.dortetro.investment.core;

public interface DataListener {
	
	public void onDataLoaded();
	public void onDataError();
}
