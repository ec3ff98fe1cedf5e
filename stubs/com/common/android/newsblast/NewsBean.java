/*
 * Stand-in for the news service's item (see NewsBlast).
 */
package com.common.android.newsblast;

public class NewsBean
{
}
