/*
 * A ContentTabFragment subclass with no members of its own; everything comes from the parent.
 */
package com.ixrerel.hoori.index.ui.fragment;

public class Tab2ContentFragment extends ContentTabFragment {
}
