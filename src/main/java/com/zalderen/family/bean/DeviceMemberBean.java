/*
 * Getter and setter record for one member tied to a device, identified by dmId and linked by
 * deviceSn. It holds profile fields such as nickname, weight, gender, birthday, species, color and
 * avatar, plus a list of AuthorItem entries for medical history. No field has an initializer, so
 * unset ints read as 0 and unset object fields, the list included, read as null.
 */
package com.zalderen.family.bean;

import java.math.BigDecimal;
import java.util.List;

public class DeviceMemberBean {
    private int dmId;
    private int memberType;
    private String memberNickname;
    /**
     * BigDecimal keeps the weight's decimal digits exact, e.g. 4.35 stays 4.35 instead of becoming
     * the nearest binary double.
     */
    private BigDecimal weight;
    private int gender;
    /**
     * Birthday is held as a string, and this class neither parses nor validates its format.
     */
    private String birthday;
    private String species;
    private String speciesCategory;
    private String color;
    /**
     * getMedicalHistory returns the stored list itself, so changes made through it affect this
     * object.
     */
    private List<AuthorItem> medicalHistory;
    private String avatar;
    private String deviceSn;

    public int getDmId() {
        return dmId;
    }

    public void setDmId(int dmId) {
        this.dmId = dmId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSpecies() {
        return species;
    }

    public void setSpecies(String species) {
        this.species = species;
    }

    public String getSpeciesCategory() {
        return speciesCategory;
    }

    public void setSpeciesCategory(String speciesCategory) {
        this.speciesCategory = speciesCategory;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<AuthorItem> getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(List<AuthorItem> medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }
}
