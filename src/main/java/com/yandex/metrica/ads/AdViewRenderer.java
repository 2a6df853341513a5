/*
 * Renders one ad page into its view; AdWebViewLoader does this with a web view.
 */
package com.yandex.metrica.ads;

interface AdViewRenderer
{
	void render();
}
