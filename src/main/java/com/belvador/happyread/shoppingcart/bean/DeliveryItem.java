/*
 * One delivery address record with recipient, phone, postcode, province, city, area, street and
 * full address, plus ids, flags and a creation time kept as a String. ChooseAddressAdapter reads
 * Deliver, Mobile and Address for each row and shows the default marker only when IsDefault equals
 * 1. Every field is a primitive or String, so the whole object goes through Java serialization.
 */
package com.belvador.happyread.shoppingcart.bean;

import com.belvador.happyread.Json.Json;

import java.io.Serializable;

public class DeliveryItem implements Json,Serializable {
    private int Id;
    private int UserId;
    private String Deliver;
    private String Mobile;
    private String PostCode;
    private String Province;
    private String City;
    private String StateArea;
    private String Street;
    private String Address;
    private int IsDelete;
    private int IsDefault;
    private String CreateTime;
    private boolean IsDeletedInDatabase;
    private int EntityId;
    private boolean IsEnableCache;
    /**
     * The only field named in lower case; it has its own isSelect and setSelect pair and is not
     * read by ChooseAddressAdapter.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Capitalised parameters share the field's name, so this. is needed; without it the assignment
     * would write the parameter onto itself and leave the field unchanged.
     */
    public void setId(int Id) {
        this.Id = Id;
    }
    public void setUserId(int UserId) {
        this.UserId = UserId;
    }
    public void setDeliver(String Deliver) {
        this.Deliver = Deliver;
    }
    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }
    public void setPostCode(String PostCode) {
        this.PostCode = PostCode;
    }
    public void setProvince(String Province) {
        this.Province = Province;
    }
    public void setCity(String City) {
        this.City = City;
    }
    public void setStateArea(String StateArea) {
        this.StateArea = StateArea;
    }
    public void setStreet(String Street) {
        this.Street = Street;
    }
    public void setAddress(String Address) {
        this.Address = Address;
    }
    /**
     * IsDelete and IsDefault are ints, not booleans, so callers compare numbers; for IsDefault,
     * ChooseAddressAdapter shows the marker for 1 and hides it for any other value, 0 or 2 alike.
     */
    public void setIsDelete(int IsDelete) {
        this.IsDelete = IsDelete;
    }
    public void setIsDefault(int IsDefault) {
        this.IsDefault = IsDefault;
    }
    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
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
    public int getId() {
        return this.Id;
    }
    public int getUserId() {
        return this.UserId;
    }
    public String getDeliver() {
        return this.Deliver;
    }
    public String getMobile() {
        return this.Mobile;
    }
    public String getPostCode() {
        return this.PostCode;
    }
    public String getProvince() {
        return this.Province;
    }
    public String getCity() {
        return this.City;
    }
    public String getStateArea() {
        return this.StateArea;
    }
    public String getStreet() {
        return this.Street;
    }
    public String getAddress() {
        return this.Address;
    }
    public int getIsDelete() {
        return this.IsDelete;
    }
    public int getIsDefault() {
        return this.IsDefault;
    }
    public String getCreateTime() {
        return this.CreateTime;
    }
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
