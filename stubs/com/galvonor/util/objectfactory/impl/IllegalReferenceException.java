/*
 * Stand-in for the maker's object factory component, which can't be had here. Nothing in this stand-in raises it.
 */
package com.galvonor.util.objectfactory.impl;

/**
 * <p>
 * The exception raised when a specification refers to something that does not exist.
 * </p>
 */
public class IllegalReferenceException extends RuntimeException {
}
