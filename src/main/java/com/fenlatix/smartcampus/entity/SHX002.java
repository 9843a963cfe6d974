/*
 * Serializable class with only a serial version id and no fields of its own.
 */
package com.fenlatix.smartcampus.entity;

import java.io.Serializable;

/**
 * 学生上课记录
 */
public class SHX002 implements Serializable {

	private static final long serialVersionUID = 1L;
}
