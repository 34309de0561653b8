package pelrino.cn.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The money texts the screens show: two decimals rounded half up as roundMoney does, trimmed forms, discounts, bad input. */
@RunWith(RobolectricTestRunner.class)
public class DecimalUtilTest {

    @Test
    public void moneyShowsTwoDecimalsRoundedLikeRoundMoney() {
        assertEquals("12.50", DecimalUtil.formatMoney(12.5));
        assertEquals("0.00", DecimalUtil.formatMoney(0));
        assertEquals("59.70", DecimalUtil.formatMoney(19.9 * 3));
        assertEquals(1.01, DecimalUtil.roundMoney(1.005), 0);
        assertEquals("shown as it is rounded", "1.01", DecimalUtil.formatMoney(1.005));
        assertEquals("2.68", DecimalUtil.formatMoney(2.675));
        assertEquals("1280.50", DecimalUtil.formatMoney("1280.5"));
        assertEquals("text that is no number shows 0", "0.00", DecimalUtil.formatMoney("--"));
        assertEquals("0.00", DecimalUtil.formatMoney((String) null));
    }

    @Test
    public void trimmedRoundedDownAndDiscountForms() {
        assertEquals("12.5", DecimalUtil.formatMoneyWithRound(12.50));
        assertEquals("12", DecimalUtil.formatMoneyWithRound(12.0));
        assertEquals("0.3", DecimalUtil.formatMoneyWithRound(0.1 + 0.2));
        assertEquals("9.99", DecimalUtil.formatMoneyDown(9.999));
        assertEquals("8.5", DecimalUtil.formatDiscount(0.85));
        assertEquals("5%", DecimalUtil.formatPercentage(0.05));
        assertEquals(0.2, DecimalUtil.sub(0.3, 0.1), 0);
        assertEquals("13", com.eltetor.common.DecimalUtil.FormatMoney(12.5, "#"));
    }
}
