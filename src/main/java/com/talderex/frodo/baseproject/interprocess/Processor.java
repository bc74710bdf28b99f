/*
 * A named operation taking a string argument and returning a Bundle, possibly null.
 */
package com.talderex.frodo.baseproject.interprocess;

import android.os.Bundle;

public interface Processor {
  String getName();

  Bundle process(String arg);
}
