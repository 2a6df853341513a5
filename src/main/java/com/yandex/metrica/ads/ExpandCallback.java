/*
 * Expand and collapse events of a banner; BaseAdView blocks new pages while expanded.
 */
package com.yandex.metrica.ads;

interface ExpandCallback
{
	void onExpanded();
	
	void onCollapsed();
}
