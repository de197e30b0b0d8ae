// Stand-in for the prepaid transit-card issuer's app (a host app): one card with its balance,
// approvals and history, answering the bank app's request bundles (command "명령") with the reply
// bundles it reads ("처리결과" a long, 1 = done; amounts and flags int; the rest String).
package com.ebcard.cashbeeinapp;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IssuerCard {
    /** The card in this phone's SIM or wallet; null while none is issued. */
    public static IssuerCard current = new IssuerCard("1040001000000001", "01000000000", 0);
    static final int MAX_BALANCE = 500000;

    final String cardNo;
    final String phoneNo;
    int balance;
    public int agreed = 1;
    /** A charge or refund left half done, to be recovered: its approval number and amount. */
    public String chargeRecoveryNo = "", refundRecoveryNo = "";
    public int chargeRecoveryAmount, refundRecoveryAmount;
    /** The card leaves the phone mid-way through the next charge or refund. */
    public boolean leaves;
    final Map<String, int[]> approvals = new LinkedHashMap<String, int[]>(); // no -> {amount, cancelled}
    final List<String[]> history = new ArrayList<String[]>(); // {type, amount, balance after}
    private int serial;

    public IssuerCard(String cardNo, String phoneNo, int balance) {
        this.cardNo = cardNo;
        this.phoneNo = phoneNo;
        this.balance = balance;
    }

    public int getBalance() {
        return balance;
    }

    /** Carries out one request and builds the reply. */
    public static synchronized Bundle handle(Bundle request, String iccid) {
        IssuerCard card = current;
        if (card == null) return error(-1001, "발급된 캐시비 카드가 없습니다.");
        try {
            return card.run(request, iccid);
        } catch (IllegalArgumentException e) {
            return error(-1003, e.getMessage());
        }
    }

    private Bundle run(Bundle req, String iccid) {
        String no = req.getString("캐시비카드번호");
        if (no != null && !cardNo.equals(no)) throw new IllegalArgumentException("카드번호가 일치하지 않습니다.");
        Bundle r = ok();
        switch (req.getInt("명령")) {
            case 1:
                break;
            case 6:
                r.putString("ICCID", iccid);
                r.putString("캐시비카드번호", cardNo);
                r.putInt("약관동의여부", agreed);
                r.putInt("충전복구여부", chargeRecoveryNo.isEmpty() ? 0 : 1);
                r.putInt("충전복구금액", chargeRecoveryAmount);
                r.putString("충전복구승인번호", chargeRecoveryNo);
                r.putInt("환불복구여부", refundRecoveryNo.isEmpty() ? 0 : 1);
                r.putInt("환불복구금액", refundRecoveryAmount);
                r.putString("환불복구승인번호", refundRecoveryNo);
                break;
            case 12: {
                JSONArray use = new JSONArray();
                for (int i = history.size() - 1; i >= 0; i--) {
                    String[] h = history.get(i);
                    use.put(new JSONObject(Map.of("거래구분", h[0], "거래금액", h[1], "거래후잔액", h[2])));
                }
                r.putString("캐시비카드번호", cardNo);
                r.putInt("약관동의여부", agreed);
                r.putInt("최근거래개수", use.length());
                r.putString("최근거래내역", use.toString());
                r.putInt("교통거래개수", 0);
                r.putString("교통거래내역", "[]");
                break;
            }
            case 8: {
                int charge = req.getInt("캐시비충전금액"), fee = req.getInt("충전수수료");
                if (req.getInt("결제금액") != charge + fee) throw new IllegalArgumentException("결제금액이 충전금액과 수수료의 합과 다릅니다.");
                charge(r, charge, "충전");
                break;
            }
            case 7:
                charge(r, req.getInt("잔액"), "휴대폰충전");
                break;
            case 9:
            case 13:
                r.putString("승인번호", cancel(req.getString("승인번호")));
                break;
            case 10:
                if (chargeRecoveryNo.isEmpty() || !chargeRecoveryNo.equals(req.getString("충전복구승인번호")))
                    throw new IllegalArgumentException("복구할 충전 거래가 없습니다.");
                move(chargeRecoveryAmount, "충전복구");
                r.putString("충전복구승인번호", chargeRecoveryNo);
                chargeRecoveryNo = "";
                chargeRecoveryAmount = 0;
                break;
            case 11:
                if (refundRecoveryNo.isEmpty() || !refundRecoveryNo.equals(req.getString("환불복구승인번호")))
                    throw new IllegalArgumentException("복구할 환불 거래가 없습니다.");
                move(-refundRecoveryAmount, "환불복구");
                r.putString("환불복구승인번호", refundRecoveryNo);
                refundRecoveryNo = "";
                refundRecoveryAmount = 0;
                break;
            default:
                throw new IllegalArgumentException("지원하지 않는 명령입니다.");
        }
        r.putInt("잔액", balance);
        return r;
    }

    private void charge(Bundle r, int amount, String type) {
        if (amount <= 0) throw new IllegalArgumentException("충전금액이 올바르지 않습니다.");
        if (!leaves) move(amount, type);
        String no = String.format(Locale.US, "%08d%012d", Integer.parseInt(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date())), ++serial);
        approvals.put(no, new int[]{amount, 0});
        if (leaves) { // approved, but the card left before it was loaded: kept for recovery
            leaves = false;
            chargeRecoveryNo = no;
            chargeRecoveryAmount = amount;
            throw new IllegalArgumentException("카드가 분리되어 충전이 끝나지 않았습니다. 충전 복구를 해 주세요.");
        }
        r.putString("승인번호", no);
        r.putString("휴대폰번호", phoneNo);
        r.putString("거래일자", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        r.putInt("거래금액", amount);
    }

    private String cancel(String no) {
        int[] a = approvals.get(no);
        if (a == null || a[1] == 1) throw new IllegalArgumentException("취소할 승인 거래가 없습니다.");
        if (!leaves) move(-a[0], "충전취소");
        a[1] = 1;
        if (leaves) { // refunded, but the card left before it was debited: kept for recovery
            leaves = false;
            refundRecoveryNo = no;
            refundRecoveryAmount = a[0];
            throw new IllegalArgumentException("카드가 분리되어 환불이 끝나지 않았습니다. 환불 복구를 해 주세요.");
        }
        return no;
    }

    private void move(int amount, String type) {
        int after = balance + amount;
        if (after < 0) throw new IllegalArgumentException("카드 잔액이 부족합니다.");
        if (after > MAX_BALANCE) throw new IllegalArgumentException("충전 한도를 넘습니다.");
        balance = after;
        history.add(new String[]{type, String.format(Locale.KOREA, "%,d원", Math.abs(amount)), String.format(Locale.KOREA, "%,d원", after)});
    }

    private static Bundle ok() {
        Bundle b = new Bundle();
        b.putLong("처리결과", 1);
        b.putString("오류메시지", "정상");
        return b;
    }

    private static Bundle error(long code, String message) {
        Bundle b = new Bundle();
        b.putLong("처리결과", code);
        b.putString("오류메시지", message);
        return b;
    }
}
