/*
 * Fallback for unrecognized "type" values; inherits MenuItem's no-op getMenuView, so it adds
 * nothing.
 */
package com.talderex.frodo.baseproject.rexxar.widget.menu;

public class UniversalMenu extends MenuItem {


}
