/*
 * Serializable pair of a Title string, empty unless set, and an int Type.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

public class ZDYInfo2 implements Serializable
{
    public String Title = "";
    public int Type;

    public ZDYInfo2(String title, int type)
    {
        super();
        Title = title;
        Type = type;
    }

    public ZDYInfo2()
    {
    }
}
