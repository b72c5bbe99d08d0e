/*
 * Shows the electronic bill for the room in PubVariable.selectRoom, either as a grouped summary or
 * as a flat detail list, with a tab for each. getSumBill and getDetailBill send the room's MT_ID
 * as JSON through Api.INSTANCE, and their callbacks post the BillListResult to MyHandler as a
 * Message whose what is GetBill_Sum or GetBill_Detail. The handler fills the header and payment
 * labels, the QR image, the VIP list and the shared eleBillList, then notifies both adapters. The
 * getBillIng flag is set when a request starts and cleared once its result is handled, and onClick
 * ignores tab clicks while it is set. onCreate must bind every view and adapter before the first
 * request.
 */
package app.pelvivex.song;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.pelvivex.adapter.v2EleBillDetailAdapter;
import app.pelvivex.adapter.v2EleBillVipAdapter;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.Bill;
import app.pelvivex.http.entity.BillChild;
import app.pelvivex.http.entity.BillGroup;
import app.pelvivex.http.entity.BillVip;
import app.pelvivex.http.entity.v2EleBillRecord;
import app.pelvivex.http.param.BillListParam;
import app.pelvivex.http.param.SumBillParam;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zxing.encode.EncodingHandler;

/**
 * One onClick method serves the back button and all four tab labels, so every click listener set
 * in onCreate points at this activity.
 */
public class v2EleBillActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These two codes serve both as message what values and as BillType values, and ScrollToTop
     * uses 0 so it never clashes with them.
     */
    public static final int GetBill_Sum = 1;
    public static final int GetBill_Detail = 2;
    private static final int ScrollToTop = 0;
    /**
     * Static, so it is shared by every instance and outlives the activity; the handler overwrites
     * it with the what of each bill result it processes.
     */
    public static int BillType = GetBill_Sum;

    private TextView txtReportName; //汇总账单、明细账单
    private TextView txtRoomName; //消费桌位
    private TextView txtMT_No; //餐券数
    private TextView txtCheckInDate; //开台时间
    private TextView txtSettleDate; //结账时间
    private TextView txtTransToRoomName; //转入前桌位
    private TextView txtChangYinMoney; //畅饮金额
    private TextView txtLowLimitMoney; //最低消费
    //营收信息
    private TextView txtChaoDiXiao; //超低消
    private TextView txtDingFangRen; //定房人
    private TextView lblCountSum; //汇总或明细
    private TextView lblInput; //下单时间
    private TextView lblCountDetail; //小计或赠
    private TextView lblNote; //菜品前的符号
    //会员消费
    private LinearLayout layoutVIPCardNo; //会员卡号所行
    private TextView txtVIPCardNo; //会员卡号
    private TextView txtDaiFangRen; //待方人
    private TextView txtGuaZhangRen; //挂账人
    private TextView txtFanFangRen; //反方人
    //支付信息
    private TextView txtYingYeRiQi; //营业日期
    private TextView txtXiaoFeiHeJi; //消费合计
    private TextView txtZheKouJinE; //折扣金额
    private TextView txtYingShouJinE; //应收金额
    private TextView txtShiShouYouHui; //实收优惠
    private TextView txtTiaoZhengJinE; //调整金额
    private TextView txtZengSongHeJi; //赠送合计
    private TextView txtZheKouJingLi;   //折扣经理
    private TextView txtZheKouLv;   //折扣率
    private TextView txtFuWuFei;   //服务费
    private TextView txtShiShouJinE; //实收金额
    private TextView txtXiaoFeiWeiFu; //消费未付
    private TextView txtXiaoFeiYiFu; //消费已付
    private TextView txtHuaDanWeiFu; //花单未付
    private TextView txtHuaDanYiFu; //花单已付
    private TextView txtHeJiYingFu; //合计应支付金额
    private View lineHeJiYingFu;
    private ImageView qrCodeImageView;

    private FrameLayout layoutHuiZong;
    private FrameLayout layoutMingXi;
    private ScrollView scrollView;
    private TextView txtTime;
    private LinearLayout layoutVipConsume;
    private v2MyGridView eleBillVipGridView;
    private v2MyGridView eleBillGridView;
    /**
     * Rows for eleBillGridView; the adapter receives this list object in onCreate, so the handler
     * empties and refills it in place and then calls notifyDataSetChanged.
     */
    private List<v2EleBillRecord> eleBillList = new ArrayList<>();
    /**
     * VIP consumption rows shown by eleBillVipAdapter, refilled in place the same way as
     * eleBillList.
     */
    private List<BillVip> eleBillVipRecordList = new ArrayList<BillVip>();
    private v2EleBillDetailAdapter eleBillAdapter;
    private v2EleBillVipAdapter eleBillVipAdapter;
    /**
     * True from the moment a request is sent until the handler finishes with its result, whether
     * that result is a success or an error; onResume also resets it.
     */
    private Boolean getBillIng = false;

    /**
     * Callers pass an empty string for any line that should not appear, and GONE then removes the
     * view from the layout instead of leaving a blank gap; for example, DisMoney stays empty
     * unless the discount rate is between 0 and 1, so the discount-amount line disappears. A null
     * value would throw on equals.
     */
    private void setSumTextValue(TextView txt, String value) {
        txt.setText(value);
        txt.setVisibility(value.equals("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Created while the activity is constructed, so it binds to the looper of the thread that
     * builds the activity, and all UI updates below run there.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * A static nested class holds no implicit reference to the activity, and the WeakReference
     * lets a finished activity be collected while messages are still queued; handleMessage simply
     * returns once the reference is cleared.
     */
    static class MyHandler extends Handler {
        WeakReference<v2EleBillActivity> mWeakReference;

        MyHandler(v2EleBillActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final v2EleBillActivity host = mWeakReference.get();
            if (host == null) {
                return;
            }
            // ScrollToTop only resets the scroll position, while both bill codes share one branch
            // and split later on msg.what to build the summary or the detail rows.
            switch (msg.what) {
                case ScrollToTop: {
                    host.scrollView.scrollTo(0, 0);
                    break;
                }
                case GetBill_Sum:
                case GetBill_Detail: {
                    BillType = msg.what;
                    // msg.obj must be a BillListResult; err "0" selects the success path, and any
                    // other value only shows msg in an error dialog.
                    BillListResult billItem = (BillListResult) msg.obj;
                    if (billItem.err.equals("0")) {
                        // Empty unpaid and flower-bill amounts are normalised to "0", so the
                        // unpaid test further down sees zero for them and not an empty string.
                        if (billItem.NeedPay.equals("")) {
                            billItem.NeedPay = "0";
                        }
                        if (billItem.MT_HuaDan_HeJi.equals("")) {
                            billItem.MT_HuaDan_HeJi = "0";
                        }
                        if (billItem.MT_HuaDan_YiJie.equals("")) {
                            billItem.MT_HuaDan_YiJie = "0";
                        }

                        //账单二维码
                        if (billItem.MT_State.equals("I") || billItem.MT_State.equals("S") || billItem.MT_State.equals("L")) {
                            if (billItem.QR != null && !billItem.QR.equals("")) {
                                String qrCode = billItem.QR;
                                int width = 240;

                                try {
                                    Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCode, width);
                                    host.qrCodeImageView.setImageBitmap(qrCodeBitmap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        //账单主要信息
                        host.txtRoomName.setText(billItem.RoomName);
                        // A check-in stamp that is empty or "0" shows as blank; any other value is
                        // formatted as hours and minutes. The check-out time below follows the
                        // same rule.
                        if (billItem.CheckInDate.equals("") || billItem.CheckInDate.equals("0")) {
                            host.txtCheckInDate.setText("");
                        } else {
                            host.txtCheckInDate.setText(Utils.stampToTime(billItem.CheckInDate, "HH:mm"));
                        }
                        if (billItem.CheckOutDateTime.equals("") || billItem.CheckOutDateTime.equals("0")) {
                            host.txtSettleDate.setText("");
                        } else {
                            host.txtSettleDate.setText(Utils.stampToTime(billItem.CheckOutDateTime, "HH:mm"));
                        }
                        host.txtMT_No.setText(billItem.MT_No);
                        host.txtTransToRoomName.setText(billItem.TransToRoomName);
                        // When CY_Mode is "2", the free-flow amount shows "0" in place of CY_JinE.
                        host.txtChangYinMoney.setText(billItem.CY_Mode.equals("2") ? "0" : billItem.CY_JinE);
                        host.txtLowLimitMoney.setText(billItem.LowLimitMoney);
                        host.txtDaiFangRen.setText(billItem.DaiFangRen);
                        host.txtGuaZhangRen.setText(billItem.GuaZhangRen);
                        host.txtFanFangRen.setText(billItem.FanFangRen);
                        // MT_Date has no empty or zero guard, so it is always passed to
                        // stampToTime.
                        host.txtYingYeRiQi.setText(Utils.stampToTime(billItem.MT_Date, "yyyy-MM-dd"));

                        String DiscountClerk = "";
                        String DisRate = "";
                        String DisMoney = "";
                        // The discount manager, rate and amount lines appear only for a rate
                        // strictly between 0 and 1. The rate is multiplied by 100 and truncated by
                        // the int cast, so "0.5" gives "折扣率：50%" and "0.875" gives 87%.
                        if (Utils.strToFloat(billItem.DisRate) > 0 && Utils.strToFloat(billItem.DisRate) < 1) {
                            DiscountClerk = "折扣经理：" + billItem.DiscountClerk;
                            DisRate = "  折扣率：" + (int) (Utils.strToFloat(billItem.DisRate) * 100) + "%";
                            DisMoney = "折扣金额：" + Utils.formatFloat(billItem.DisMoney);
                        }

                        String ServiceMoney = "";
                        // The service fee line appears only for a positive amount; zero or a
                        // negative value leaves it hidden.
                        if (Utils.strToFloat(billItem.ServiceMoney) > 0) {
                            ServiceMoney = "  服务费：" + Utils.formatFloat(billItem.ServiceMoney);
                        }

                        // The consumption total is the sum of the two DiXiao fields, and the
                        // receivable line appears only when WillPayMoney differs from it. For
                        // example, 300 + 50 = 350: a WillPayMoney of 350 hides the line, while 320
                        // shows "应收金额：320". The comparison is an exact float comparison.
                        float sumMoney = Utils.strToFloat(billItem.DiXiaoNei) + Utils.strToFloat(billItem.DiXiaoWai);
                        String lblValue_YingShouJinE = "";
                        if (Utils.strToFloat(billItem.WillPayMoney) != sumMoney) {
                            lblValue_YingShouJinE = "应收金额：" + Utils.formatFloat(billItem.WillPayMoney);
                        }

                        String lblValue_TiaoZhengJinE = "";
                        if (Utils.strToFloat(billItem.AdjustmentAmount) != 0) {
                            lblValue_TiaoZhengJinE = "调整金额：" + Utils.formatFloat(billItem.AdjustmentAmount);
                        }

                        // The received amount is always shown and equals WillPayMoney plus
                        // AdjustmentAmount; for example, 320 + (-20) gives 300.
                        String lblValue_ShiShouJinE = "实收金额：" + Utils.formatFloat(Utils.strToFloat(billItem.WillPayMoney) + Utils.strToFloat(billItem.AdjustmentAmount));
                        String lblValue_XiaoFeiHeJi = "消费合计：" + Utils.formatFloat(sumMoney);

                        String lblValue_ZengSongHeJi = "";
                        if (Utils.strToFloat(billItem.ClerkFreeJinE) != 0) {
                            lblValue_ZengSongHeJi = "赠送合计：" + Utils.formatFloat(billItem.ClerkFreeJinE);
                        }

                        String lblValue_ShiShouYouHui = "";
                        // The received-discount line depends on the global
                        // PubVariable.bXiaMenShiSHouMoShi switch as well as on a non-zero
                        // MT_ShiShouJianKouE.
                        if (PubVariable.bXiaMenShiSHouMoShi) {
                            if (Utils.strToFloat(billItem.MT_ShiShouJianKouE) != 0) {
                                lblValue_ShiShouYouHui = "实收优惠：" + Utils.formatFloat(billItem.MT_ShiShouJianKouE);
                            }
                        }

                        // Each line built above is applied through setSumTextValue, so the empty
                        // ones collapse and the rest become visible.
                        host.setSumTextValue(host.txtXiaoFeiHeJi, lblValue_XiaoFeiHeJi);
                        host.setSumTextValue(host.txtZheKouJinE, DisMoney);
                        host.setSumTextValue(host.txtYingShouJinE, lblValue_YingShouJinE);
                        host.setSumTextValue(host.txtShiShouYouHui, lblValue_ShiShouYouHui);
                        host.setSumTextValue(host.txtTiaoZhengJinE, lblValue_TiaoZhengJinE);
                        host.setSumTextValue(host.txtZengSongHeJi, lblValue_ZengSongHeJi);
                        host.setSumTextValue(host.txtZheKouJingLi, DiscountClerk);
                        host.setSumTextValue(host.txtZheKouLv, DisRate);
                        host.setSumTextValue(host.txtFuWuFei, ServiceMoney);
                        host.setSumTextValue(host.txtShiShouJinE, lblValue_ShiShouJinE);

                        // The unpaid flower amount is the flower total minus what is already
                        // settled; for example, 200 - 150 = 50. When both it and NeedPay are zero,
                        // the whole unpaid block, including its separator line, is hidden.
                        float FlowerNeedPay = Utils.strToFloat(billItem.MT_HuaDan_HeJi) - Utils.strToFloat(billItem.MT_HuaDan_YiJie);
                        if (Utils.strToFloat(billItem.NeedPay) == 0 && FlowerNeedPay == 0) {
                            host.lineHeJiYingFu.setVisibility(View.GONE);
                            host.setSumTextValue(host.txtXiaoFeiWeiFu, "");
                            host.setSumTextValue(host.txtXiaoFeiYiFu, "");
                            host.setSumTextValue(host.txtHuaDanWeiFu, "");
                            host.setSumTextValue(host.txtHuaDanYiFu, "");
                            host.setSumTextValue(host.txtHeJiYingFu, "");
                        } else {
                            host.lineHeJiYingFu.setVisibility(View.VISIBLE);
                            host.setSumTextValue(host.txtXiaoFeiWeiFu, "消费未付：" + Utils.formatFloat(billItem.NeedPay));
                            host.setSumTextValue(host.txtXiaoFeiYiFu, "消费已付：" + Utils.formatFloat(billItem.PayedMoney));

                            // Inside the unpaid block, the two flower lines appear only when some
                            // flower amount is still outstanding, while the consumption lines and
                            // the Balance total always appear.
                            if (FlowerNeedPay != 0) {
                                host.setSumTextValue(host.txtHuaDanWeiFu, "花单未付：" + Utils.formatFloat(FlowerNeedPay));
                                host.setSumTextValue(host.txtHuaDanYiFu, "花单已付：" + Utils.formatFloat(billItem.PayedFlower));
                            } else {
                                host.setSumTextValue(host.txtHuaDanWeiFu, "");
                                host.setSumTextValue(host.txtHuaDanYiFu, "");
                            }

                            host.setSumTextValue(host.txtHeJiYingFu, "合计应支付金额：" + Utils.formatFloat(billItem.Balance));
                        }
                        host.txtChaoDiXiao.setText(Utils.formatFloat(billItem.ChaoDiXiao));
                        host.txtDingFangRen.setText(billItem.DingFangRen);

                        //会员消费
                        host.txtVIPCardNo.setText(billItem.VIPCardNo);
                        // The VIP card row is hidden when the card number is empty, although the
                        // text is set in either case.
                        if (billItem.VIPCardNo.equals("")) {
                            host.layoutVIPCardNo.setVisibility(View.GONE);
                        } else {
                            host.layoutVIPCardNo.setVisibility(View.VISIBLE);
                        }
                        // The time label shows the device's current time at the moment the result
                        // is processed, not a time taken from the bill.
                        Date nowTime = new Date();
                        host.txtTime.setText(Utils.dateToTime(nowTime, "yyyy-MM-dd HH:mm:ss"));
                        if (billItem.Vip != null && billItem.Vip.size() > 0) {
                            host.layoutVipConsume.setVisibility(View.VISIBLE);
                        } else {
                            host.layoutVipConsume.setVisibility(View.GONE);
                        }

                        // removeAll with the list itself as its argument empties it; it is then
                        // refilled from billItem.Vip in server order, and a null or empty Vip
                        // leaves it empty.
                        host.eleBillVipRecordList.removeAll(host.eleBillVipRecordList);
                        if (billItem.Vip != null && billItem.Vip.size() > 0) {
                            for (int i = 0; i < billItem.Vip.size(); i++) {
                                host.eleBillVipRecordList.add(billItem.Vip.get(i));
                            }
                        }
                        host.eleBillVipAdapter.notifyDataSetChanged();

                        // The summary is built as groups in a fixed order: In, Out, ChangYin,
                        // Free, Recharge, Return, Pay, Flower, PayFlower. A group is added only
                        // when its list is non-null and non-empty. bHasIn and bHasOut later decide
                        // where the consumption-total row goes, and a ChangYin group also sets
                        // bHasOut.
                        if (msg.what == GetBill_Sum) {
                            host.txtReportName.setText("汇总账单");
                            List<BillGroup> billGroupList = new ArrayList<>();

                            boolean bHasIn = false, bHasOut = false;
                            if (billItem.In != null && billItem.In.size() > 0) {
                                bHasIn = true;
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "In";
                                billGroup.title = "";
                                billGroup.billList = billItem.In;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Out != null && billItem.Out.size() > 0) {
                                bHasOut = true;
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Out";
                                billGroup.title = "其他";
                                billGroup.billList = billItem.Out;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.ChangYin != null && billItem.ChangYin.size() > 0) {
                                bHasOut = true;
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "ChangYin";
                                billGroup.title = "畅饮";
                                billGroup.billList = billItem.ChangYin;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Free != null && billItem.Free.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Free";
                                billGroup.title = "员工赠送";
                                billGroup.billList = billItem.Free;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Recharge != null && billItem.Recharge.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Recharge";
                                billGroup.title = "充值赠送";
                                billGroup.billList = billItem.Recharge;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Return != null && billItem.Return.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Return";
                                billGroup.title = "已退";
                                billGroup.billList = billItem.Return;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Pay != null && billItem.Pay.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Pay";
                                billGroup.title = "消费支付";
                                billGroup.billList = billItem.Pay;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.Flower != null && billItem.Flower.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "Flower";
                                billGroup.title = "";
                                billGroup.billList = billItem.Flower;
                                billGroupList.add(billGroup);
                            }

                            if (billItem.PayFlower != null && billItem.PayFlower.size() > 0) {
                                BillGroup billGroup = new BillGroup();
                                billGroup.name = "PayFlower";
                                billGroup.title = "花单支付";
                                billGroup.billList = billItem.PayFlower;
                                billGroupList.add(billGroup);
                            }

                            // Each group is flattened into rows: an optional header, a Detail row
                            // per bill with its Child rows, then subtotal or total rows depending
                            // on the group name.
                            host.eleBillList.removeAll(host.eleBillList);
                            float xiaoFeiHeJi = 0;
                            for (int i = 0; i < billGroupList.size(); i++) {
                                BillGroup billGroup = billGroupList.get(i);
                                v2EleBillRecord headRecored = new v2EleBillRecord();
                                // In and Flower have empty titles and so get no Header row; Flower
                                // instead adds the same record once as a FlowerHead row.
                                if (!billGroup.title.equals("")) {
                                    headRecored.RowType = "Header";
                                    headRecored.TotalType = billGroup.title;
                                    host.eleBillList.add(headRecored);
                                }

                                if (billGroup.name.equals("Flower")) {
                                    headRecored.RowType = "FlowerHead";
                                    host.eleBillList.add(headRecored);
                                }

                                float xiaoJi = 0;
                                for (int j = 0; j < billGroup.billList.size(); j++) {
                                    Bill bill = billGroup.billList.get(j);
                                    v2EleBillRecord detailRecored = new v2EleBillRecord();
                                    detailRecored.RowType = "Detail";
                                    detailRecored.Descript = bill.F_Note;
                                    detailRecored.F_FoodName = bill.FoodName;
                                    detailRecored.F_Monad = bill.FD_DanWei;
                                    detailRecored.F_Price = Utils.formatFloat(bill.F_Price);
                                    detailRecored.FoodCount = bill.ShuLiang;
                                    detailRecored.FoodMoney = Utils.formatFloat(bill.JinE);

                                    // xiaoJi is the group's running subtotal of JinE, and it
                                    // restarts at 0 for every group.
                                    xiaoJi += Utils.strToFloat(bill.JinE);

                                    // contains("Pay") matches both Pay and PayFlower, so payment
                                    // rows show only a name and an amount.
                                    if (billGroup.name.contains("Pay")) {
                                        detailRecored.F_Monad = "";
                                        detailRecored.F_Price = "";
                                        detailRecored.FoodCount = "";
                                    }

                                    // In flower rows the count column shows the flower-bill clerk
                                    // instead of a quantity.
                                    if (billGroup.name.equals("Flower")) {
                                        detailRecored.F_Monad = "";
                                        detailRecored.FoodCount = bill.F_HuaDanClerk;
                                    }

                                    host.eleBillList.add(detailRecored);

                                    // Sub-items of a bill become Child rows carrying only a name,
                                    // a unit and a quantity, placed directly under their parent
                                    // row.
                                    if(bill.child!=null && bill.child.size()>0){
                                        for (int k = 0; k < bill.child.size(); k++) {
                                            BillChild billChild = bill.child.get(k);
                                            v2EleBillRecord childRecored = new v2EleBillRecord();
                                            childRecored.RowType = "Child";
                                            childRecored.Descript = "";
                                            childRecored.F_FoodName = billChild.FD_Name;
                                            childRecored.F_Monad = billChild.FD_DanWei;
                                            childRecored.F_Price = "";
                                            childRecored.FoodCount = billChild.ShuLiang;
                                            childRecored.FoodMoney = "";
                                            host.eleBillList.add(childRecored);
                                        }
                                    }

                                    // Each gifted item is followed by a Detail row whose name is
                                    // the input clerk plus "赠", indented with leading spaces.
                                    if (billGroup.name.equals("Free")) {
                                        v2EleBillRecord freeClerk = new v2EleBillRecord();
                                        freeClerk.RowType = "Detail";
                                        freeClerk.F_FoodName = "        " + bill.F_InputClerk + "赠";
                                        host.eleBillList.add(freeClerk);
                                    }
                                }

                                // Every group except Free and Flower ends with a "小 计：" subtotal
                                // row; those two get their own total rows below.
                                if (!billGroup.name.equals("Free") && !billGroup.name.equals("Flower")) {
                                    v2EleBillRecord xj = new v2EleBillRecord();
                                    xj.RowType = "Detail";
                                    xj.F_Price = "小 计：";
                                    xj.FoodMoney = Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(xj);
                                }

                                // Only the In and Out subtotals add to the consumption total.
                                // Because In is added before Out, the total row placed after Out
                                // covers both; for example, In 300 and Out 50 give "消费合计：350".
                                // With no Out group and only In present, the row follows In
                                // instead.
                                if (billGroup.name.equals("In") || billGroup.name.equals("Out")) {
                                    xiaoFeiHeJi += xiaoJi;
                                }

                                if ((bHasOut && billGroup.name.equals("Out")) || (!bHasOut && bHasIn && billGroup.name.equals("In"))) {
                                    v2EleBillRecord hj = new v2EleBillRecord();
                                    hj.RowType = "HeJi";
                                    hj.FoodCount = "消费合计：" + Utils.formatFloat(xiaoFeiHeJi);
                                    host.eleBillList.add(hj);
                                }

                                if (billGroup.name.equals("Free")) {
                                    v2EleBillRecord hj = new v2EleBillRecord();
                                    hj.RowType = "HeJi";
                                    hj.FoodCount = "赠送合计：" + Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(hj);
                                }

                                if (billGroup.name.equals("Flower")) {
                                    v2EleBillRecord hj = new v2EleBillRecord();
                                    hj.RowType = "HeJi";
                                    hj.FoodCount = "花单合计：" + Utils.formatFloat(xiaoJi);
                                    host.eleBillList.add(hj);
                                }
                            }
                            host.eleBillAdapter.notifyDataSetChanged();
                        } else if (msg.what == GetBill_Detail) {
                            host.txtReportName.setText("明细账单");
                            host.eleBillList.removeAll(host.eleBillList);

                            for (int j = 0; j < billItem.child.size(); j++) {
                                Bill bill = billItem.child.get(j);
                                v2EleBillRecord detailRecored = new v2EleBillRecord();
                                if (bill.F_TaoCanChild.equals("1")) {
                                    detailRecored.RowType = "Child";
                                } else {
                                    detailRecored.RowType = "Detail";
                                }
                                detailRecored.Descript = "";
                                detailRecored.F_FoodName = bill.FoodName;
                                detailRecored.F_Monad = bill.FD_DanWei;
                                detailRecored.F_Price = Utils.formatFloat(bill.F_Price);
                                detailRecored.FoodCount = bill.ShuLiang;
                                detailRecored.FoodMoney = Utils.formatFloat(bill.JinE);

                                if (bill.F_InputTime != null && !bill.F_InputTime.equals("")) {
                                    detailRecored.Input = Utils.stampToTime(bill.F_InputTime, "HH:mm") + " " + bill.F_InputClerk;
                                }
                                host.eleBillList.add(detailRecored);
                            }

                            host.eleBillAdapter.notifyDataSetChanged();
                        }
                        // After either kind of rebuild, a ScrollToTop message is queued 500 ms
                        // later so the scroll view returns to the top once the new content is
                        // shown.
                        host.mHandler.sendEmptyMessageDelayed(ScrollToTop, 500);
                    } else {
                        // On an error result the labels and lists keep their previous content, and
                        // only the server message is shown.
                        Tools.alertError(host, billItem.msg);
                    }

                    // Clearing the flag here, on both success and error paths, is what lets the
                    // tabs accept clicks again.
                    host.getBillIng = false;
                    break;
                }
            }
        }
    }

    /**
     * These wrappers route messages built elsewhere into the same MyHandler, so they are handled
     * exactly like bill results; obtainMessage draws from the platform message pool.
     */
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Clearing the flag on every resume re-enables the tabs even if an earlier request has not yet
     * reported back.
     */
    @Override
    protected void onResume() {
        getBillIng = false;

        super.onResume();
    }

    /**
     * Binds every view, wires the back button and both labels of each tab, and attaches the
     * adapters to the two row lists. It then starts in the summary layout and requests the summary
     * bill, so the handler's fields are all set before any result can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2activity_elebill);
        findViewById(R.id.btnBack).setOnClickListener(this);

        txtReportName = findViewById(R.id.txtReportName);
        txtRoomName = findViewById(R.id.txtRoomName);
        txtMT_No = findViewById(R.id.txtMT_No);
        txtCheckInDate = findViewById(R.id.txtCheckInDate);
        txtSettleDate = findViewById(R.id.txtSettleDate);
        txtTransToRoomName = findViewById(R.id.txtTransToRoomName);
        txtChangYinMoney = findViewById(R.id.txtChangYinMoney);
        txtLowLimitMoney = findViewById(R.id.txtLowLimitMoney);
        txtChaoDiXiao = findViewById(R.id.txtChaoDiXiao);
        txtDingFangRen = findViewById(R.id.txtDingFangRen);
        lblCountSum = findViewById(R.id.lblCountSum);
        lblInput = findViewById(R.id.lblInput);
        lblCountDetail = findViewById(R.id.lblCountDetail);
        lblNote = findViewById(R.id.lblNote);

        layoutVIPCardNo = findViewById(R.id.layoutVIPCardNo);
        txtVIPCardNo = findViewById(R.id.txtVIPCardNo);
        txtDaiFangRen = findViewById(R.id.txtDaiFangRen);
        txtGuaZhangRen = findViewById(R.id.txtGuaZhangRen);
        txtFanFangRen = findViewById(R.id.txtFanFangRen);

        txtYingYeRiQi = findViewById(R.id.txtYingYeRiQi);
        txtXiaoFeiHeJi = findViewById(R.id.txtXiaoFeiHeJi);
        txtZheKouJinE = findViewById(R.id.txtZheKouJinE);
        txtYingShouJinE = findViewById(R.id.txtYingShouJinE);
        txtShiShouYouHui = findViewById(R.id.txtShiShouYouHui);
        txtTiaoZhengJinE = findViewById(R.id.txtTiaoZhengJinE);
        txtZengSongHeJi = findViewById(R.id.txtZengSongHeJi);
        txtZheKouJingLi = findViewById(R.id.txtZheKouJingLi);
        txtZheKouLv = findViewById(R.id.txtZheKouLv);
        txtFuWuFei = findViewById(R.id.txtFuWuFei);
        txtShiShouJinE = findViewById(R.id.txtShiShouJinE);
        txtXiaoFeiWeiFu = findViewById(R.id.txtXiaoFeiWeiFu);
        txtXiaoFeiYiFu = findViewById(R.id.txtXiaoFeiYiFu);
        txtHuaDanWeiFu = findViewById(R.id.txtHuaDanWeiFu);
        txtHuaDanYiFu = findViewById(R.id.txtHuaDanYiFu);
        txtHeJiYingFu = findViewById(R.id.txtHeJiYingFu);
        lineHeJiYingFu = findViewById(R.id.lineHeJiYingFu);

        layoutHuiZong = findViewById(R.id.layoutHuiZong);
        layoutMingXi = findViewById(R.id.layoutMingXi);
        findViewById(R.id.txtHuiZong).setOnClickListener(this);
        findViewById(R.id.txtHuiZong1).setOnClickListener(this);
        findViewById(R.id.txtMingXi).setOnClickListener(this);
        findViewById(R.id.txtMingXi1).setOnClickListener(this);

        scrollView = findViewById(R.id.scrollView);
        txtTime = findViewById(R.id.txtTime);
        layoutVipConsume = findViewById(R.id.layoutVipConsume);
        qrCodeImageView = findViewById(R.id.qrCodeImageView);

        // Both grids are cast to v2MyGridView, so the layout must declare that view type for these
        // ids.
        eleBillGridView = (v2MyGridView) findViewById(R.id.eleBillGridView);
        eleBillAdapter = new v2EleBillDetailAdapter(this, eleBillList);
        eleBillGridView.setAdapter(eleBillAdapter);

        eleBillVipGridView = (v2MyGridView) findViewById(R.id.eleBillVipGridView);
        eleBillVipAdapter = new v2EleBillVipAdapter(this, eleBillVipRecordList);
        eleBillVipGridView.setAdapter(eleBillVipAdapter);

        // The initial visibility matches the summary tab, so it agrees with the getSumBill call
        // that follows.
        layoutHuiZong.setVisibility(View.VISIBLE);
        layoutMingXi.setVisibility(View.INVISIBLE);
        getSumBill();
    }

    /**
     * Removing all callbacks and messages drops any queued bill result and the delayed
     * ScrollToTop, so none of them runs once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the busy flag before sending, so a second tab click cannot start an overlapping
     * request. PubVariable.selectRoom must already be set, because its MT_ID is the only
     * parameter. The result is posted as a GetBill_Sum message.
     */
    private void getSumBill() {
        getBillIng = true;
        SumBillParam sumBillParam = new SumBillParam();
        sumBillParam.MT_ID = PubVariable.selectRoom.MT_ID;
        Api.INSTANCE.getSumBill(new Api.GetSumBillListener() {
            @Override
            public void onResult(BillListResult result) {
                // A plain Message is built and sent through mHandler, so the UI work happens on
                // the handler's looper and not on whatever thread delivers the callback.
                Message message = new Message();
                message.what = GetBill_Sum;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, JSON.toJSONString(sumBillParam));
    }

    /**
     * Requests the detail list with Flag "1" and ShowInvalid "0" for the same room, and the result
     * is posted as a GetBill_Detail message.
     */
    private void getDetailBill() {
        getBillIng = true;
        BillListParam billListParam = new BillListParam();
        billListParam.Flag = "1";
        billListParam.MT_ID = PubVariable.selectRoom.MT_ID;
        billListParam.ShowInvalid = "0";

        Api.INSTANCE.getBillList(new Api.GetBillListListener() {
            @Override
            public void onResult(BillListResult result) {
                Message message = new Message();
                message.what = GetBill_Detail;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, JSON.toJSONString(billListParam));
    }

    /**
     * Each tab has two clickable ids that act the same way. A tab click is ignored while a request
     * is in flight; otherwise it swaps which layout is visible, toggles the column labels for that
     * view and requests the matching bill.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.txtHuiZong:
            case R.id.txtHuiZong1:
                if (getBillIng) {
                    return;
                }
                layoutHuiZong.setVisibility(View.VISIBLE);
                layoutMingXi.setVisibility(View.INVISIBLE);
                lblCountSum.setVisibility(View.VISIBLE);
                lblInput.setVisibility(View.GONE);
                lblCountDetail.setVisibility(View.GONE);
                // INVISIBLE here, unlike the GONE used for the other labels, keeps the note
                // column's width in the summary view.
                lblNote.setVisibility(View.INVISIBLE);

                getSumBill();
                break;
            case R.id.txtMingXi:
            case R.id.txtMingXi1:
                if (getBillIng) {
                    return;
                }
                layoutHuiZong.setVisibility(View.INVISIBLE);
                layoutMingXi.setVisibility(View.VISIBLE);
                lblCountSum.setVisibility(View.GONE);
                lblInput.setVisibility(View.VISIBLE);
                lblCountDetail.setVisibility(View.VISIBLE);
                lblNote.setVisibility(View.VISIBLE);

                getDetailBill();
                break;
        }
    }
}
