/*
 * Declares an empty package-private class with no members.
 */
package com.fenlevo.widget;

class Placeholder { }
