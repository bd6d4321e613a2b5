/*
 * Holds the permission string that WXYPayActivity requires of senders of its payment-result
 * broadcast.
 */
package com.welsario.wxy;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.welsario.wxy.permission.MIPUSH_RECEIVE";
  }
}
