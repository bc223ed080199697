/*
 * Declares an empty class with no members or behaviour.
 */
package com.lanlevan.musicdownloader.fragment;

public class SplashFragment {
}
