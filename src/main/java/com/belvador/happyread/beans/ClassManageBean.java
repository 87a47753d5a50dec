/*
 * Serializable holder of a class's ids, name and image URL, with public fields only.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class ClassManageBean implements Serializable {
    public int classId;
    public int teactherId;
    public String className;
    public String imageUrl;
}
