/*
 * Limits how often an order can be reminded by storing the last reminder time per order id in a
 * database table. canRemind reads that row and allows a new reminder only after more than six
 * hours; recordRemind replaces the row with the current time. Callers check canRemind first and
 * call recordRemind after reminding, so the window always counts from the latest reminder.
 */
package pelrino.cn.yaocaigou.component.myorder.factory;

import com.eltetor.common.logger.LogUtil;

import pelrino.cn.database.DBPicker.DBPicker;
import pelrino.cn.database.DBSaver.DBSaver;
import pelrino.cn.yaocaigou.component.myorder.model.RemindHistoryDBModel;

/**
 * Description：提醒厂家发货记录处理类
 */

@Deprecated
public class RemindHistoryFactory implements IRemindHistoryFactory {

    /**
     * 1000*60*60*6 = 21,600,000 ms; the product is computed in int and fits without overflow.
     */
    private static final long SIXHOURS = 1000 * 60 * 60 * 6;

    @Override
    public boolean canRemind(int orderid){
        RemindHistoryDBModel lastremindtime = new RemindHistoryDBModel();
        lastremindtime.orderid = orderid;
        try{
            DBPicker picker = new DBPicker();
            if(picker.isModelExists(lastremindtime)){
                lastremindtime = picker.pickModel(RemindHistoryDBModel.class, " orderid=" + orderid);
                if(lastremindtime != null){
                    return isTimeToNextRemind(lastremindtime.lastRemindTime, System.currentTimeMillis());
                }
            }
        }catch (Exception e){
            LogUtil.LogErr(this.getClass(), e);
        }
        // Reached when no row exists, the row cannot be read, or an exception occurs, so a failure
        // allows the reminder rather than blocking it.
        return true;
    }
    @Override
    public void recordRemind(int orderid){
        RemindHistoryDBModel recorder = new RemindHistoryDBModel();
        recorder.orderid = orderid;
        recorder.lastRemindTime = System.currentTimeMillis();
        try{
            DBSaver saver = new DBSaver();
            saver.deleteModel(recorder);
            saver.insertModel(recorder);
        }catch (Exception e){
            LogUtil.LogErr(this.getClass(), e);
        }
    }

    private boolean isTimeToNextRemind(long lastRemindTime, long curremindtime){
        return (curremindtime-lastRemindTime) > SIXHOURS;
    }

}
