/*
 * Carries one shipping fee setup: weights as ints, first, second and free amounts as doubles, plus
 * an id, a name and int or boolean flags. It only stores values; nothing here combines the weights
 * and prices into a fee. Unlike DeliveryItem it does not implement Serializable.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

public class DeliveryInfo  implements Json {
    private int FirstWeight;
    private int SecondWeight;
    private double FirstPrice;//首次金额
    private double SecondPrice;//再次金额
    private double FreePrice;//免邮金额

    private int AreaPriceId;
    private String Name;
    private int IsDelete;
    private int IsDefault;
    private boolean IsDeletedInDatabase;
    private int EntityId;
    private boolean IsEnableCache;


    public int getFirstWeight() {
        return FirstWeight;
    }

    /**
     * The lower-case parameter differs from the field only by case, and Java treats them as
     * separate names, so the bare assignment writes the field; a parameter spelled exactly like
     * the field would need this., as in the setters below.
     */
    public void setFirstWeight(int firstWeight) {
        FirstWeight = firstWeight;
    }

    public int getSecondWeight() {
        return SecondWeight;
    }

    public void setSecondWeight(int secondWeight) {
        SecondWeight = secondWeight;
    }

    public double getFirstPrice() {
        return FirstPrice;
    }

    public void setFirstPrice(double firstPrice) {
        FirstPrice = firstPrice;
    }

    public double getSecondPrice() {
        return SecondPrice;
    }

    public void setSecondPrice(double secondPrice) {
        SecondPrice = secondPrice;
    }

    public double getFreePrice() {
        return FreePrice;
    }

    public void setFreePrice(double freePrice) {
        FreePrice = freePrice;
    }

    public void setAreaPriceId(int AreaPriceId) {
        this.AreaPriceId = AreaPriceId;
    }
    public void setName(String Name) {
        this.Name = Name;
    }
    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }
    public void setIsDefault(int IsDefault) {
        this.IsDefault = IsDefault;
    }
    public void setIsDeletedInDatabase(boolean IsDeletedInDatabase) {
        this.IsDeletedInDatabase = IsDeletedInDatabase;
    }
    public void setEntityId(int EntityId) {
        this.EntityId = EntityId;
    }
    public void setIsEnableCache(boolean IsEnableCache) {
        this.IsEnableCache = IsEnableCache;
    }
    public int getAreaPriceId() {
        return this.AreaPriceId;
    }
    public String getName() {
        return this.Name;
    }
    public int getIsDelete() {
        return this.IsDelete;
    }
    public int getIsDefault() {
        return this.IsDefault;
    }
    /**
     * Boolean fields whose names already start with Is get isIs getters, while IsDelete and
     * IsDefault are ints and keep get.
     */
    public boolean isIsDeletedInDatabase() {
        return this.IsDeletedInDatabase;
    }
    public int getEntityId() {
        return this.EntityId;
    }
    public boolean isIsEnableCache() {
        return this.IsEnableCache;
    }
}
