package org.ixrevan.android.commons;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave a number outside min..max in the field. An edit that empties
 * the field is let through.
 */
public class InputFilterMinMax implements InputFilter {

  private final int min;
  private final int max;

  public InputFilterMinMax(String min, String max) {
    this.min = Integer.parseInt(min);
    this.max = Integer.parseInt(max);
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
        + dest.subSequence(dend, dest.length());
    if (result.isEmpty()) {
      return null;
    }
    try {
      int value = Integer.parseInt(result);
      if (value >= min && value <= max) {
        return null;
      }
    } catch (NumberFormatException e) {
      // not a number: refused below
    }
    return "";
  }
}
