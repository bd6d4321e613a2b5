/*
 * Request data that carries one alumni_id on top of the fields from BaseRequestDataEntity.
 */
package com.welsario.model;

public class RequestAlumniInfoEntity extends BaseRequestDataEntity {
    private int alumni_id;

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }
}
