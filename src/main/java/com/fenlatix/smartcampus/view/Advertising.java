package com.fenlatix.smartcampus.view;

/**
 * 广告: the picture, the page it opens and its caption.
 */
public class Advertising {
	final String imageUrl;
	final String targetUrl;
	final String name;

	public Advertising(String imageUrl, String targetUrl, String name) {
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
		this.name = name;
	}
}
