/*
 * Holds the data for a doctor-related dialog in a Serializable bean. It has public fields for
 * identity, status, price, path and text, each with a getter and setter. It also keeps a private
 * list of BuyTimeBean entries and a use type.
 */
package com.dormenex.userside.bean;

import java.io.Serializable;
import java.util.List;

public class DialogDoctorBean implements Serializable {

    /**
     * These fields are public and also have accessors, so callers can use either one; both read
     * and write the same storage.
     */
    public int is_newp;
    public int Voice_call_price;
    public String path;
    public String name;
    public int bugTime;
    public int doctorID;
    public int Status;
    public String desc;

    /**
     * Java serialization writes this list too. Serialization only succeeds when the list is null
     * or all of its elements are serializable.
     */
    private List<BuyTimeBean.DataBean.ListBean> list;
    /**
     * Stays 0 unless setUseType is called.
     */
    private int useType = 0;

    public List<BuyTimeBean.DataBean.ListBean> getList() {
        return list;
    }

    public void setList(List<BuyTimeBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }

    public int getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(int doctorID) {
        this.doctorID = doctorID;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * Writes to the capitalized field Status; the parameter differs from it only in case.
     */
    public void setStatus(int status) {
        Status = status;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBugTime() {
        return bugTime;
    }

    public void setBugTime(int bugTime) {
        this.bugTime = bugTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getVoice_call_price() {
        return Voice_call_price;
    }

    public void setVoice_call_price(int voice_call_price) {
        Voice_call_price = voice_call_price;
    }

    public int getIs_newp() {
        return is_newp;
    }

    public void setIs_newp(int is_newp) {
        this.is_newp = is_newp;
    }
}
