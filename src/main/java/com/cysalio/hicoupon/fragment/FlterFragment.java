/*
 * Two-level picker over area or trade data shared by the application object; the "name" argument
 * picks location mode, and any other value picks trade mode. onCreateView fills the left list with
 * entries that are top-level or have children. Tapping a left entry fills the right list with its
 * children; if it has none, the entry itself goes to OnFragmentCallback. Tapping a right entry
 * reports that child. The callback must be set before any item click, including the automatic one
 * onCreateView makes in location mode, and view_right is shown whenever the right list is hidden.
 */
package com.cysalio.hicoupon.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysalio.hicoupon.BaseApplication;
import com.cysalio.hicoupon.R;
import com.cysalio.hicoupon.adapter.AddressAdapter;
import com.cysalio.hicoupon.utils.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlterFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Area id that onCreateView selects in location mode. The field is static, so
     * setDefaultSubList changes it for every instance, and only views created afterwards use it.
     */
    private static String defaultAreaId = "0";
    private Context context;
    private ListView listview_left;
    private ListView listview_right;
    private View view_right;//右侧listview隐藏时显示
    private List<Map<String, String>> dataAddress;//地址数据
    private List<Map<String, String>> dataMerchant;//行业数据
    /**
     * Children of the last tapped left area; cleared and refilled on each left click, and indexed
     * by right-list clicks.
     */
    private List<Map<String, String>> rightDataAddress = new ArrayList<>();
    /**
     * Left-hand areas built by getDataLocation. The list is cleared before each rebuild in
     * onCreateView, so recreating the view does not duplicate rows.
     */
    private List<Map<String, String>> leftDataAddress = new ArrayList<>();
    /**
     * Trade-mode counterpart of rightDataAddress, holding children of the last tapped left trade.
     */
    private List<Map<String, String>> rightTypeDataAddress = new ArrayList<>();
    /**
     * Trade-mode counterpart of leftDataAddress, built by getDataType.
     */
    private List<Map<String, String>> leftTypeDataAddress = new ArrayList<>();
    /**
     * Scratch reference for the row being built; each row gets a fresh HashMap, so the left and
     * right lists never share map objects.
     */
    private Map<String, String> temp;
    private AddressAdapter addressAdapterLeft;
    /**
     * Assigned only once a left click finds children; until then it is null, and the
     * notifyDataSetChanged calls on it are wrapped in try blocks that catch the exception.
     */
    private AddressAdapter addressAdapterRight;
    private BaseApplication mApp;
    private boolean firstFlag = true;

    /**
     * Receives each final selection; onItemClick calls it without a null check.
     */
    private OnFragmentCallback mOnFragmentCallback;

    /**
     * Stores the mode string under "name", which onCreate reads back; "location" selects area
     * mode.
     */
    public static FlterFragment newInstance(String s) {
        FlterFragment fragment = new FlterFragment();
        Bundle args = new Bundle();
        args.putString("name", s);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取上下文
        context = getActivity();
        // 获取application
        mApp = (BaseApplication) context.getApplicationContext();
        // These are the application's own list objects; this fragment only reads them.
        dataAddress = mApp.dataAddress;
        dataMerchant = mApp.dataMerchant;

        // The arguments must carry "name", because onCreateView calls name.equals; newInstance
        // sets it.
        if (getArguments() != null) {
            name = getArguments().getString("name");
        }
    }

    String name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_location, container, false);
        //地址控件
        listview_left = (ListView) view.findViewById(R.id.listview_left);
        listview_right = (ListView) view.findViewById(R.id.listview_right);
        view_right = view.findViewById(R.id.view_right);

        // Both modes start with the right list hidden and the placeholder shown, and the left
        // adapter also receives the mode name.
        if (name.equals("location")) {
            leftDataAddress.clear();
            getDataLocation();
            addressAdapterLeft = new AddressAdapter(context, leftDataAddress, name);
            listview_right.setVisibility(View.GONE);
            view_right.setVisibility(View.VISIBLE);
        } else {
            leftTypeDataAddress.clear();
            getDataType();
            addressAdapterLeft = new AddressAdapter(context, leftTypeDataAddress, name);
            listview_right.setVisibility(View.GONE);
            view_right.setVisibility(View.VISIBLE);
        }

        listview_left.setAdapter(addressAdapterLeft);

        // One listener serves both lists; onItemClick tells them apart by the parent argument.
        listview_left.setOnItemClickListener(this);
        listview_right.setOnItemClickListener(this);

        // firstFlag is never cleared, so the default selection runs on every view creation, and
        // only in "location" mode with areas to pick from.
        if (firstFlag) {
            // Falls back to the first left row when no area matches defaultAreaId.
            int idx = 0;
            if(DataUtils.isStrEquals(name,"location") && leftDataAddress.size() > 0){
                if (leftDataAddress != null) {
                    for (int i = 0; i < leftDataAddress.size(); i++) {
                        if (DataUtils.isStrEquals(leftDataAddress.get(i).get("areaId"), defaultAreaId)) {
                            idx = i;
                            break;
                        }
                    }
                }
                // Simulates a tap so the right list fills, or a leaf is reported to the callback,
                // with no user input; view is null, and onItemClick never reads it.
                onItemClick(listview_left, null, idx, 0);
            }
        }

        return view;
    }

    /**
     * Set this before the fragment's view is created; being static, it applies to all instances.
     */
    public static void setDefaultSubList(String idStr) {
        defaultAreaId = idStr;
    }

    /**
     * 地址数据
     */
    private void getDataLocation() {
        // An entry is kept if its parentId is "0", or if some entry names it as parent, wherever
        // that entry is listed. For A(parent 0), B(parent A), C(parent B), the left list gets A
        // and B, but not C. areaId and parentId must be non-null.
        if (dataAddress != null) {
            for (int j = 0; j < dataAddress.size(); j++) {
                for (int i = 0; i < dataAddress.size(); i++) {
                    if (dataAddress.get(j).get("areaId").equals(dataAddress.get(i).get("parentId")) || dataAddress.get(j).get("parentId").equals("0")) {
                        temp = new HashMap<String, String>();
                        temp.put("areaId", dataAddress.get(j).get("areaId"));
                        temp.put("areaName", dataAddress.get(j).get("areaName"));
                        temp.put("parentId", dataAddress.get(j).get("parentId"));
                        leftDataAddress.add(temp);
                        // Stops after the first match, so an area with several children is added
                        // only once.
                        break;
                    }
                }
            }
        }
    }


    /**
     * 行业数据
     */
    private void getDataType() {
        // Applies the same rule as getDataLocation to tradeId: a trade is kept if its parentId is
        // "0" or any trade lists it as parent. It is added once per match through break, and
        // tradeId and parentId must be non-null.
        if (dataMerchant != null) {
            for (int j = 0; j < dataMerchant.size(); j++) {
                for (int i = 0; i < dataMerchant.size(); i++) {
                    if (dataMerchant.get(j).get("tradeId").equals(dataMerchant.get(i).get("parentId")) || dataMerchant.get(j).get("parentId").equals("0")) {
                        temp = new HashMap<String, String>();
                        temp.put("tradeId", dataMerchant.get(j).get("tradeId"));
                        temp.put("tradeName", dataMerchant.get(j).get("tradeName"));
                        temp.put("parentId", dataMerchant.get(j).get("parentId"));
                        leftTypeDataAddress.add(temp);
                        break;
                    }
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Left click: collect, in source order, every entry whose parentId equals the tapped
        // entry's id.
        if (parent == listview_left) {
            if (DataUtils.isStrEquals(name,"location")) {
                rightDataAddress.clear();
                // An exception during the scan is printed, and the rows gathered before it are
                // kept.
                try {
                    for (int i = 0; i < dataAddress.size(); i++) {
                        if (DataUtils.isStrEquals(leftDataAddress.get(position).get("areaId"), dataAddress.get(i).get("parentId"))) {
                            temp = new HashMap<String, String>();
                            temp.put("areaId", dataAddress.get(i).get("areaId"));
                            temp.put("areaName", dataAddress.get(i).get("areaName"));
                            temp.put("parentId", dataAddress.get(i).get("parentId"));
                            rightDataAddress.add(temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With children, a new adapter shows them; with none, the tapped area is a leaf
                // and is reported directly.
                if (rightDataAddress.size() > 0) {
                    addressAdapterRight = new AddressAdapter(context, rightDataAddress, name);
                    listview_right.setAdapter(addressAdapterRight);

                    listview_right.setVisibility(View.VISIBLE);
                    view_right.setVisibility(View.GONE);
                } else {
                    listview_right.setVisibility(View.GONE);
                    view_right.setVisibility(View.VISIBLE);
                    try {
                        addressAdapterRight.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The leaf area is the selection; mOnFragmentCallback must already be set,
                    // including for the automatic click from onCreateView.
                    mOnFragmentCallback.onClick(leftDataAddress.get(position), "location");
                }
            } else {
                rightTypeDataAddress.clear();
                try {
                    for (int i = 0; i < dataMerchant.size(); i++) {
                        // This compares with equals directly, so a null tradeId on the tapped row
                        // throws at once; the catch leaves the right list empty, and the row is
                        // then reported as a leaf.
                        if (leftTypeDataAddress.get(position).get("tradeId").equals(dataMerchant.get(i).get("parentId"))) {
                            temp = new HashMap<String, String>();
                            temp.put("tradeId", dataMerchant.get(i).get("tradeId"));
                            temp.put("tradeName", dataMerchant.get(i).get("tradeName"));
                            temp.put("parentId", dataMerchant.get(i).get("parentId"));
                            rightTypeDataAddress.add(temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rightTypeDataAddress.size() > 0) {
                    addressAdapterRight = new AddressAdapter(context, rightTypeDataAddress, name);
                    listview_right.setAdapter(addressAdapterRight);
                    listview_right.setVisibility(View.VISIBLE);
                    view_right.setVisibility(View.GONE);
                    try {
                        addressAdapterRight.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    listview_right.setVisibility(View.GONE);
                    view_right.setVisibility(View.VISIBLE);
                    try {
                        addressAdapterRight.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reported with "type" so the receiver can tell trade picks from area picks.
                    mOnFragmentCallback.onClick(leftTypeDataAddress.get(position), "type");
                }
            }
        } else if (parent == listview_right) {
            if (name.equals("location")) {
                mOnFragmentCallback.onClick(rightDataAddress.get(position), "location");
            } else {
                mOnFragmentCallback.onClick(rightTypeDataAddress.get(position), "type");
            }
        }
    }

    /**
     * Call this before the view is created, since onCreateView may trigger the callback through
     * its automatic click.
     */
    public void setOnFragmentCallback(OnFragmentCallback mOnFragmentCallback) {
        this.mOnFragmentCallback = mOnFragmentCallback;
    }

    /**
     * Gets the chosen row's map (areaId, areaName, parentId or tradeId, tradeName, parentId) along
     * with "location" or "type".
     */
    public interface OnFragmentCallback {
        void onClick(Map<String, String> map, String type);
    }
}
