package com.dortetro.investment.core.account;

/**
 * Mutable holder that starts as empty text, zero count, unchecked.
 */
public class InputState {
    public String text = "";
    public int count = 0;
    public boolean checked = false;
}
