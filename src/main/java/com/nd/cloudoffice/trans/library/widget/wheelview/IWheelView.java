/*
 * Contract for wheel picker views: it sets data, adapter, looping, clickability and visible row
 * count, and joins the view with another WheelView; the constants give default values.
 */
package com.nd.cloudoffice.trans.library.widget.wheelview;

import java.util.HashMap;
import java.util.List;

public interface IWheelView<T> {
    boolean CLICKABLE = false;
    boolean LOOP = false;
    int WHEEL_SIZE = 3;


    void join(WheelView wheelView);

    void joinDatas(HashMap<String, List<T>> stringSets);

    void setWheelClickable(boolean clickable);

    void setWheelData(List<T> items);

    void setWheelAdapter(BaseWheelAdapter<T> adapter);

    void setLoop(boolean loop);

    void setWheelSize(int size);

}
