/*
 * Lists the user's orders of one type in a RecyclerView and reloads them from OrderController each
 * time the fragment resumes. If the list has an order whose status text is 待付款, a Handler ticks
 * once a minute. Each tick adds 60 to used_time and writes it into every order. Orders whose
 * getDjsTime() is 60 or less get status -1, and they are removed unless the type is "0". Tapping
 * an order or its pay button opens the payment or detail screen. A response with a payment
 * parameter starts PayHandler on a worker thread, and its payResult callback opens
 * PayResultActivity.
 */
package com.welrozo.joggers.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.OrderPayActvity;
import com.welrozo.joggers.activity.group.PayResultActivity;
import com.welrozo.joggers.activity.order.OrderDetailWebActivity;
import com.welrozo.joggers.adapter.OrderRecyclerViewAdapter;
import com.welrozo.joggers.alipay.PayHandler;
import com.welrozo.joggers.controller.GoodsController;
import com.welrozo.joggers.controller.OrderController;
import com.welrozo.joggers.packet.GoodsOrderResponse;
import com.welrozo.joggers.view.IActView;
import com.welrozo.joggers.view.IGoodsView;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.domain.OrderInfo;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.BizeSuccessResponse;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;

public class OrderListFragment extends BaseFragment implements OrderRecyclerViewAdapter.ItemClickListener, PayHandler.IpayHandler,IActView,IGoodsView {

    private Context mContext;
    private OrderController mContoller;
    private RecyclerView mRecyclerView;
    OrderRecyclerViewAdapter adapter;
    ArrayList<OrderInfo> orderInfos;
    View contentView=null;
    private GoodsController mGoodsController;
    OrderInfo order;
    private RelativeLayout emptyView=null;
    private String mType="0";
    /**
     * Passes the order type in the arguments bundle under the type key; onCreateView falls back to
     * "0" when the key is absent.
     */
    public static OrderListFragment newInstance(String type){
        OrderListFragment fragment=new OrderListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContoller = new OrderController(this);
        mGoodsController=new GoodsController(this);
        mContext = getActivity();
        if(getArguments()!=null) {
            mType=getArguments().getString("type", "0");
        }
        contentView = inflater.inflate(R.layout.layout_orderlist_view, container, false);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        emptyView= (RelativeLayout) contentView.findViewById(R.id.layout_empty);
        // Stays hidden until a response or a timer tick finds the list empty.
        emptyView.setVisibility(View.GONE);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        adapter = new OrderRecyclerViewAdapter(mContext);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        return contentView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while the fragment is paused; onResume reloads, and showView
        // restarts the countdown if an unpaid order is still present.
        mHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        SchemeLog.info("QQ","OrderList onResume>mType:"+mType);
        // Runs on every resume, so coming back from the pay or detail screens shows fresh
        // statuses.
        loadDataStarted();
        mContoller.getOrderList(mType);

    }
    @Override
    public void onDestroyView() {
        if(mContoller!=null)
            mContoller.detachView();
        // Drops any pending tick so that handleMessage doesn't run against a destroyed view.
        mHandler.removeMessages(1);
        super.onDestroyView();

    }
    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {
        return false;
    }



    /**
     * Seconds added since the last load, in steps of 60 per tick; each list response resets it to
     * 0.
     */
    long used_time=0;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty list stops the ticks and shows the empty view; removals in an earlier tick
            // can lead here.
            if (orderInfos == null||orderInfos.size()==0) {
                mHandler.removeMessages(1);
                emptyView.setVisibility(View.VISIBLE);

            } else {
                // For example, after three ticks used_time is 180, and every order receives 180
                // through setUsed_time before its getDjsTime() is checked.
                used_time += 60;
                for(int i=0;i<orderInfos.size();i++){
                    orderInfos.get(i).setUsed_time(used_time);
                    if(orderInfos.get(i).getDjsTime()<=60){
                        orderInfos.get(i).setStatus(-1);
                        if(!mType.equals("0")) {
                            // Removing an order shifts the later ones down, so i steps back to
                            // visit the order that moved into this slot.
                            orderInfos.remove(i);
                            i--;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                // Reschedules itself, so ticks continue until pause, view destruction or an empty
                // list.
                mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
            }
        }
    };

    @Override
    public void showView(int flag, int reqId, BaseJoggersResponse baseResponse) {
        SchemeLog.warn("QQ","flag:"+flag+" reqiD:"+reqId+" type:"+mType);
        loadDataComplete();
        // Request 196 is read as the order list and 209 as a payment parameter; the second if is
        // checked separately from the first.
        if (reqId == 196) {

            orderInfos = ((GoodsOrderResponse) baseResponse).getOrderInfos();
            SchemeLog.debug("QQ","orderInfos:"+(orderInfos!=null?orderInfos.size():-1));
            if (orderInfos == null||orderInfos.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                // Returns before setData, so the adapter keeps whatever it showed before.
                return;
            } else {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setData(orderInfos);
            used_time = 0;
            // One scheduled tick is enough, so the loop stops at the first unpaid order and
            // handleMessage keeps the chain going from there.
            for (int i = 0; i < orderInfos.size(); i++) {
               if(orderInfos.get(i).getStatusContent().equals("待付款")){
                   mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
                    break;
               }
            }


        }if(reqId==209){
            String param = ((BizeSuccessResponse)baseResponse).getParam();
            // An empty parameter starts no payment.
            if(HuRunUtils.isNotEmpty(param)) {
                pay(param);
            }
        }
    }

    @Override
    public void errorMsg(int flag, int reqId, Throwable error, String result, int requestCode) {
        loadDataComplete();
        // Any request failure ends the loading state and shows the server's result text as a
        // toast.
        showToast(result, 0);
    }

    @Override
    public void onSuccess(int flag, int reqId, BaseJoggersResponse baseResponse, String... msg) {

    }

    @Override
    public void onRecyclerItemClick(int position) {
        OrderInfo oInfo=orderInfos.get(position);
        sendUmeng(mContext,"Order73","myOrder","tabOrder");
        // Unpaid orders go to the payment screen; all others go to the web order-detail page.
        if(oInfo.getStatusContent().equals("待付款")){
            sendUmeng(mContext,"Order73","myOrder","tabUnpaidBatten");
            Intent intent=new Intent(mContext, OrderPayActvity.class);
            intent.putExtra("isGoods",oInfo.getIsGoods());
            intent.putExtra("orderId",oInfo.getOrder_id());
            intent.putExtra("isFromDetail", false);
            startActivity(intent);
        }else {
            sendUmeng(mContext,"Order73","myOrder","tabReceivingButten");
            OrderDetailWebActivity.goOrderDetailPage(mContext,oInfo.getOrder_id());
        }
    }

    @Override
    public void onPayClick(int position) {
        // Ignores a position past the end of the current list, which the timer's removals can
        // shorten.
        if(position<orderInfos.size()){
            // Stored in order because payResult reads its gid, aid, order id and goods flag.
            order=orderInfos.get(position);
            sendUmeng(mContext,"Order73","myOrder","tabUnpaidBatten");
            Intent intent=new Intent(mContext, OrderPayActvity.class);
            intent.putExtra("isGoods",order.getIsGoods());
            intent.putExtra("orderId",order.getOrder_id());
            intent.putExtra("isFromDetail", false);
            startActivity(intent);
        }
    }
    private void pay(String orderInfo){
        // PayHandler runs on its own thread and reports back through payResult with a status
        // string.
        PayHandler mPayHandler=new PayHandler(this,getActivity(),orderInfo);
        Thread payThread = new Thread(mPayHandler);
        payThread.start();

    }

    @Override
    public void payResult(String status) {
        Intent intent = new Intent();
        intent.setClass(mContext,PayResultActivity.class);
        // Status 9000 opens the result screen with ispayResult true, 8000 opens nothing, and any
        // other status opens it with ispayResult false; both cases pass the same order extras.
        if (TextUtils.equals(status, "9000")) {
            intent.putExtra("ispayResult",true);
            intent.putExtra("gid", order.getGid());
            intent.putExtra("act_id", order.getAid());
            intent.putExtra("orderId",order.getOrder_id());
            intent.putExtra("isGoods",order.getIsGoods());
            startActivity(intent);
        }
        else if(TextUtils.equals(status, "8000")) {
        }
        else {
            intent.putExtra("ispayResult",false);
            intent.putExtra("gid", order.getGid());
            intent.putExtra("act_id", order.getAid());
            intent.putExtra("orderId",order.getOrder_id());
            intent.putExtra("isGoods",order.getIsGoods());
            startActivity(intent);
        }
    }
}
