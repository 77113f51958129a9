/*
 * Extends ImageLoader with one lazily created shared instance.
 */
package com.u2u.entity;

import android.content.Context;

import com.u2u.utils.cache.ImageLoader;

public class AdrertingImgageLoader extends ImageLoader{
	private static AdrertingImgageLoader adrertingImgageLoader = null;
	
	public AdrertingImgageLoader(Context context) {
		super(context);
	}

	public static AdrertingImgageLoader getImageLoader(Context context) {
		// The instance is built only on the first call. Later calls return that same instance and
		// ignore the Context they pass.
		if (adrertingImgageLoader == null)
			adrertingImgageLoader = new AdrertingImgageLoader(context);
		return adrertingImgageLoader;
	}
}
