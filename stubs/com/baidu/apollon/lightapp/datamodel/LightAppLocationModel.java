package com.baidu.apollon.lightapp.datamodel;

/** Stand-in for Baidu's light-app (apollon) SDK: a location handed to a light app. */
public class LightAppLocationModel {
    public int result;
    public Coords coords;

    public static class Coords {
        public double accuracy;
        public double latitude;
        public double longitude;
    }
}
