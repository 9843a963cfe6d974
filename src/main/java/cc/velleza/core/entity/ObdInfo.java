/*
 * Serializable class with no fields of its own.
 */
package cc.velleza.core.entity;

import java.io.Serializable;

/**
 * 行程起止时的OBD数据
 */
public class ObdInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
