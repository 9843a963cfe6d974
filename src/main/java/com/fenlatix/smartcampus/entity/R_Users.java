/*
 * Profile of a signed-in user: identity, contact and personal details, image fields, a teacher
 * flag, and the user's departments and subjects. Almost every field can only be read through a
 * getter. Only LoginName, PassWord and R_DepartmentList have setters. Each department carries its
 * own subject list, kept apart from the user's R_SubjectList.
 */
package com.fenlatix.smartcampus.entity;

import cc.velleza.core.util.ReflectionToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 登录用户(家长或老师)的资料
 */
public class R_Users implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Int id read through getId. It is separate from the String Serialnumber.
	 */
	public int Id;
	public String Serialnumber;
	public String LoginName;
	public String PassWord;
	public String UserName;
	public String UserName2;
	public String Sex;
	public String Signature;
	public String Address;
	/**
	 * Tel and Telephone are two separate string fields, each with its own getter.
	 */
	public String Tel;
	public String Telephone;
	public String Nation;
	public String Placeoforigin;
	public String CardId;
	public String PoliticalAffiliation;
	/**
	 * U_Image and U_ImageUrl are two separate string fields, each with its own getter.
	 */
	public String U_Image;
	public String U_ImageUrl;
	/**
	 * Birthday and JoinIime are Date fields that stay null until filled.
	 */
	public Date Birthday;
	public Date JoinIime;
	/**
	 * Defaults to false, so a profile that never sets the flag reads as not a teacher.
	 */
	public boolean IsTeacher;
	/**
	 * Each R_Department here carries its own R_Subject list, separate from R_SubjectList below.
	 */
	public List<R_Department> R_DepartmentList;
	public List<R_Subject> R_SubjectList;

	public int getId() {
		return Id;
	}

	public String getSerialnumber() {
		return Serialnumber;
	}

	public String getLoginName() {
		return LoginName;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getUserName() {
		return UserName;
	}

	public String getUserName2() {
		return UserName2;
	}

	public String getSex() {
		return Sex;
	}

	public String getSignature() {
		return Signature;
	}

	public String getAddress() {
		return Address;
	}

	public String getTel() {
		return Tel;
	}

	public String getTelephone() {
		return Telephone;
	}

	public String getNation() {
		return Nation;
	}

	public String getPlaceoforigin() {
		return Placeoforigin;
	}

	public String getCardId() {
		return CardId;
	}

	public String getPoliticalAffiliation() {
		return PoliticalAffiliation;
	}

	public String getU_Image() {
		return U_Image;
	}

	public String getU_ImageUrl() {
		return U_ImageUrl;
	}

	public Date getBirthday() {
		return Birthday;
	}

	public Date getJoinIime() {
		return JoinIime;
	}

	public boolean getIsTeacher() {
		return IsTeacher;
	}

	public List<R_Department> getR_DepartmentList() {
		return R_DepartmentList;
	}

	/**
	 * Stores the given list reference as it is, with no copy made here.
	 */
	public void setR_DepartmentList(List<R_Department> r_DepartmentList) {
		R_DepartmentList = r_DepartmentList;
	}

	public List<R_Subject> getR_SubjectList() {
		return R_SubjectList;
	}

	@Override
	public String toString() {
		return ReflectionToString.build(this);
	}
}
