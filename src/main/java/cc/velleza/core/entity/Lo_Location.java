/*
 * Serializable class with no fields of its own.
 */
package cc.velleza.core.entity;

import java.io.Serializable;

/**
 * 行程起止的位置
 */
public class Lo_Location implements Serializable {

	private static final long serialVersionUID = 1L;
}
