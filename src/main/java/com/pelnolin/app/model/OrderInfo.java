/*
 * Holds one page of order records as SellerInfo objects, plus failure codes, a count and a status
 * flag, in the same shape as DataList.
 */
package com.pelnolin.app.model;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo {


    private ArrayList<SellerInfo> result;
    private List<Integer> failCodes;
    private int count;
    private boolean status;

    /**
     * The list is typed as ArrayList rather than List, so getResult can go straight to code that
     * asks for an ArrayList.
     */
    public void setResult(ArrayList<SellerInfo> result) {
        this.result = result;
    }

    public void setFailCodes(List<Integer> failCodes) {
        this.failCodes = failCodes;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public ArrayList<SellerInfo> getResult() {
        return result;
    }

    public List<Integer> getFailCodes() {
        return failCodes;
    }

    public int getCount() {
        return count;
    }

    public boolean isStatus() {
        return status;
    }
}
