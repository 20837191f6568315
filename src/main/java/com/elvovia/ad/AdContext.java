package com.elvovia.ad;

/**
 * The ad that a view belongs to; the views keep it.
 */
public final class AdContext {
}
