/*
 * Serializable banquet search criteria: selected dates, time session and district ids with labels,
 * and a table count that is 0 until set.
 */
package com.velsavex.model.custom;

import java.io.Serializable;
import java.util.List;

public class BanquetSearchWrapper implements Serializable {
    public List<String> selectedDateList;
    public String timeSessionId;
    public String timeSessionLabel;
    public int numberOfTables;
    public String districtId;
    public String districtLabel;
}
