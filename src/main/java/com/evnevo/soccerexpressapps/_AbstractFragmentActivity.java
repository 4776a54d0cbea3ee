package com.evnevo.soccerexpressapps;

/**
 * Base of the screens that hold fragments; the fragments share its image loader, loading and
 * error dialogs through _InterfaceFragmentImageLoader.
 */
public abstract class _AbstractFragmentActivity extends _AbstractActivity {
}
