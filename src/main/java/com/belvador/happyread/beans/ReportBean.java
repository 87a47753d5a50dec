/*
 * Holds one class-level flower report row: name, total flowers, user count and average, mapped
 * from JSON by Gson.
 */
package com.belvador.happyread.beans;

import com.google.gson.annotations.SerializedName;

public class ReportBean {

    /**
     * Name : 三年级2班
     * FlowerCount : 100
     * UserCount : 50
     * AverageFlower : 2
     */
    @SerializedName("Name")
    private String Name;
    @SerializedName("FlowerCount")
    private String FlowerCount;
    @SerializedName("UserCount")
    private float UserCount;
    @SerializedName("AverageFlower")
    private String AverageFlower;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFlowerCount() {
        return FlowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        FlowerCount = flowerCount;
    }

    public float getUserCount() {
        return UserCount;
    }

    public void setUserCount(float userCount) {
        UserCount = userCount;
    }

    public String getAverageFlower() {
        return AverageFlower;
    }

    public void setAverageFlower(String averageFlower) {
        AverageFlower = averageFlower;
    }
}
