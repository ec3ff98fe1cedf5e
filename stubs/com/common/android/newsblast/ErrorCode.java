/*
 * Stand-in for the news service's error (see NewsBlast); the stand-in reports none.
 */
package com.common.android.newsblast;

public class ErrorCode
{
}
