/*
 * Ad kinds; EXPANDABLE gets the expandable container, any other the plain one.
 */
package com.yandex.metrica.ads;

public enum AdType
{
	BANNER,
	EXPANDABLE
}
