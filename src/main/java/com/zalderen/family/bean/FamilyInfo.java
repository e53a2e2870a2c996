package com.zalderen.family.bean;

/**
 * A family of the user.
 */
public class FamilyInfo {
    private int id;
    private int familyId;
    private String familyName;
    private int memberCount;

    public int getId() {
        return id;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
