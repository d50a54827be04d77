/*
 * A plain account record: public fields are set either by the constructor or by direct assignment,
 * and toString prints every one of them. Nothing here checks or copies values, so any field may be
 * null or changed by whoever holds the instance.
 */
package com.android.tiku.architect.model;

public class User {

    public Integer Id;
    public String Name;
    public String Passport;
    public String PassWord;
    public Integer UserType;
    public Integer Balance;
    public Integer ExamBalance;
    public String Face;
    public boolean IsOld;
    public String AddTime;
    public String TelPhone;
    public Integer Score;
    public Integer WebId;
    public boolean IsMobileVerified;
    public String Email;

    public Long lastLoginTime;

    public String mob;

    /**
     * Sets only ten fields. Balance, ExamBalance, TelPhone, Score, Email, PassWord and
     * lastLoginTime stay null until they are assigned, so check the boxed Integer and Long fields
     * for null before unboxing them.
     */
    public User(Integer id, String name, String passport, Integer userType, String face, String addTime, boolean isOld, Integer webId, boolean isMobileVerified, String mob) {
        Id = id;
        Name = name;
        Passport = passport;
        UserType = userType;
        Face = face;
        AddTime = addTime;
        IsOld = isOld;
        WebId = webId;
        IsMobileVerified = isMobileVerified;
        this.mob = mob;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and string fields are wrapped in single quotes.
        return "User{" +
                "Id=" + Id +
                ", Name='" + Name + '\'' +
                ", Passport='" + Passport + '\'' +
                ", PassWord='" + PassWord + '\'' +
                ", UserType=" + UserType +
                ", Balance=" + Balance +
                ", ExamBalance=" + ExamBalance +
                ", Face='" + Face + '\'' +
                ", IsOld=" + IsOld +
                ", AddTime='" + AddTime + '\'' +
                ", TelPhone='" + TelPhone + '\'' +
                ", Score=" + Score +
                ", WebId=" + WebId +
                ", IsMobileVerified=" + IsMobileVerified +
                ", Email='" + Email + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", mob='" + mob + '\'' +
                '}';
    }
}
