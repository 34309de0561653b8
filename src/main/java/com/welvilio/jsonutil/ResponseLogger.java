/*
 * Logs the result of a config request from its integer response code, and also maps a code to an
 * English description. logResponse picks its own message by switching on the code, while
 * logResponseWithMessage takes the message from the caller. Both then print a short line to
 * AgentConfig.FALLBACK_SINK and write a longer line through CommonUtils.log. The longer line adds
 * the token, config URL, agent version and class rewriter version, all read from AgentConfig and
 * Agent. The class holds no state of its own, and getResponseMessage stands apart: neither logging
 * method calls it.
 */
package com.welvilio.jsonutil;

import com.welvilio.agent.android.Agent;
import com.welvilio.common.util.CommonUtils;
import com.welvilio.config2.AgentConfig;
import unnamed.StringUtils;

/**
 * Final holder of static methods only, so callers use it without creating an instance.
 */
public final class ResponseLogger {

    /**
     * Chooses the message text by code, then logs it exactly as logResponseWithMessage does with a
     * caller-supplied message. The shutdown flag affects only the label inside the short line and
     * whether a crash notice can head the long line.
     */
    public static void logResponse(boolean shutdown, int responseCode) {
        // This initial value is what codes 54 and 55 keep, because that branch breaks without
        // assigning msg.
        String msg = "";
        switch (responseCode) {
            case 0:
                msg = "";
                break;
            case 1:
                msg = "";
                break;
            case 2:
                msg = "";
                break;
            case 3:
                msg = "";
                break;
            case 4:
                msg = "";
                break;
            case 5:
                msg = "";
                break;
            case 6:
                msg = "";
                break;
            case 7:
                msg = "";
                break;
            case 8:
                msg = "";
                break;
            case 9:
                msg = "";
                break;
            case 10:
                msg = "";
                break;
            case 11:
                msg = "";
                break;
            case 12:
                msg = "";
                break;
            case 13:
                msg = "";
                break;
            case 14:
                msg = "";
                break;
            case 20:
                msg = "";
                break;
            case 21:
                msg = "";
                break;
            case 22:
                msg = "";
                break;
            case 23:
                msg = "";
                break;
            case 24:
                msg = "";
                break;
            case 25:
                msg = "";
                break;
            case 26:
                msg = "";
                break;
            case 27:
                msg = "";
                break;
            case 30:
                msg = "";
                break;
            case 31:
                msg = "";
                break;
            case 32:
                msg = "";
                break;
            case 33:
                msg = "";
                break;
            case 34:
                msg = "";
                break;
            case 35:
                msg = "";
                break;
            case 40:
                msg = "";
                break;
            case 41:
                msg = "";
                break;
            case 42:
                msg = "";
                break;
            case 43:
                msg = "";
                break;
            case 50:
                msg = "";
                break;
            case 51:
                msg = "";
                break;
            case 52:
                msg = "";
                break;
            case 53:
                msg = "";
                break;
            // Code 54 has no statements of its own and falls through to 55's break, so the two
            // codes share one outcome.
            case 54:
            case 55:
                break;
            case 60:
                msg = "";
                break;
            case 61:
                msg = "";
                break;
            case 62:
                msg = "";
                break;
            case 63:
                msg = "";
                break;
            case 64:
                msg = "";
                break;
            // Reached by any code in the gaps between the groups, such as 15–19, 28–29, 36–39,
            // 44–49 and 56–59, or by codes above 64 and negative codes.
            default:
                msg = "";
                break;
        }
        // Builds the prefix "response code==" plus the code, "(", the shutdown value and ": ", and
        // passes it with msg to buildMessage. For example, code 7 with shutdown true gives the
        // prefix "response code==7(true: ".
        AgentConfig.FALLBACK_SINK.print(StringUtils.buildMessage(new StringBuilder("response code==").append(responseCode)
                .append("(").append(shutdown).append(": "), msg, ""));
        // The header stays at its initial value unless both shutdown conditions below hold.
        String header = "";
        if (!shutdown) {
            header = "";
        } else {
            // The crash notice needs both the shutdown argument and the singleton's own shutdown
            // flag to be true. The notice says that after an SDK crash on the previous run, only
            // crash collection starts this time.
            if (AgentConfig.getInstance().isShutdownFlag()) {
                header = StringUtils.buildWithHeader("",
                        "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能"
                );
            }
        }
        // Prefixes the header to the "appkey" label, then appends the token, config URL, agent
        // version, "/", and the class rewriter version. It ends with a new line and the status
        // code and msg in parentheses, for example "(config返回状态码为：27 <msg>)". Each getInstance
        // call reads the singleton again, so values that change between calls could mix.
        CommonUtils.log(StringUtils.prefixWith(header, "appkey为:").append(AgentConfig.getInstance().getToken()).append("")
                .append(AgentConfig.getInstance().getConfigUrl()).append("").append(Agent.getAgentVersion())
                .append("/").append(Agent.CLASSREWRITER_VERSION).append("\n(config返回状态码为：").append(responseCode).append(" ").append(msg).append(")").toString());
    }

    /**
     * Same two log lines as logResponse, but msg comes straight from the caller and no lookup by
     * code is made. The same msg appears in both the short and the long line.
     */
    public static void logResponseWithMessage(boolean shutdown, int responseCode, String msg) {
        AgentConfig.FALLBACK_SINK.print(StringUtils.buildMessage(new StringBuilder("response code==").append(responseCode)
                .append("(").append(shutdown).append(": "), msg, ""));
        String header = "";
        if (!shutdown) {
            header = "";
        } else {
            // As in logResponse, the crash notice needs both the argument and the config flag to
            // be set.
            if (AgentConfig.getInstance().isShutdownFlag()) {
                header = StringUtils.buildWithHeader("",
                        "\n上次app发生examplesdk崩溃，本次只启动崩溃收集功能"
                );
            }
        }
        CommonUtils.log(StringUtils.prefixWith(header, "appkey为:").append(AgentConfig.getInstance().getToken()).append("")
                .append(AgentConfig.getInstance().getConfigUrl()).append("").append(Agent.getAgentVersion())
                .append("/").append(Agent.CLASSREWRITER_VERSION).append("\n(config返回状态码为：").append(responseCode).append(" ").append(msg).append(")").toString());
    }

    /**
     * Pure lookup with no logging or side effects. Each listed code returns a fixed English
     * sentence, and the codes fall in the groups 0–14, 20–27, 30–35, 40–43, 50–55 and 60–64.
     */
    public static String getResponseMessage(int responseCode) {
        // Returned for every code outside the listed groups.
        String invalidMsg = "no such resposeCode";
        switch (responseCode) {
            case 0:
                return "Not http request";
            case 1:
                return "The content length of Request is zero";
            case 2:
                return "Read the content abnormal";
            case 3:
                return "The channel reads data or the thread pool is experiencing an exception";
            case 4:
                return "Protocol resolution exception";
            case 5:
                return "Server internal exception";
            case 6:
                return "Protocol configRequest is missing required parameters";
            case 7:
                return "App does not exist";
            case 8:
                return "App user does not exist";
            case 9:
                return "App belongs to the user level does not exist";
            case 10:
                return "App belongs to monthly control user does not exist";
            case 11:
                return "App Monthly control User status does not exist";
            case 12:
                return "App user status does not exist";
            case 13:
                return "Return the response to redis cache";
            case 14:
                return "Need to call the interface (config server return) to obtain a real ip address";
            case 20:
                return "App Monthly control user is not enabled";
            case 21:
                return "App Monthly control user has expired";
            case 22:
                return "App Monthly control user has frozen";
            case 23:
                return "App user is not enabled";
            case 24:
                return "App user has expired";
            case 25:
                return "App user has been frozen";
            case 26:
                return "The client in the app client blacklist is filtered";
            case 27:
                return "The sdk version is less than or equal to the configuration sdk version is filtered";
            // Codes from 30 upward all carry a "redis filter" prefix in their text.
            case 30:
                return "redis filter——> Does not meet the filter conditions directly return";
            case 31:
                return "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months " +
                        "is greater than the user live";
            case 32:
                return "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
            case 33:
                return "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
            case 34:
                return "redis filter——> The day has been sampled and does not allow repeated sampling and is not retry";
            case 35:
                return "redis filter——> Do not participate in sampling on that day and the number of samples is not all and the current day activity> = user configuration day";
            case 40:
                return "redis filter——> The day has been sampled and allowed to repeat sampling";
            case 41:
                return "redis filter——> The day has been sampled and does not allow repeated sampling and is retry";
            case 42:
                return "redis filter——> The day is not involved in sampling and the number of samples is all";
            case 43:
                return "redis filter——> Monthly activity is unlimited and allows repeated sampling.";
            // The texts for 50, 51 and 52 are identical to those for 31, 32 and 33, with 31's
            // split literal joined. The returned string therefore cannot tell these codes apart,
            // so callers that need the code must keep it.
            case 50:
                return "redis filter——> Did not participate in monthly live statistics and the current monthly control of the user monthly activity is unlimited and the current number of months is greater than the user live";
            case 51:
                return "redis filter——> Not live in the live statistics of the current monthly live control users live more than the monthly living";
            case 52:
                return "redis filter——> Not live in the live statistics of the current monthly survival of the user is greater than the configuration live";
            case 53:
                return "redis filter——> Has been involved in sampling and does not allow repeated sampling and is not retry";
            // Codes 54 and 55 return the same sentence through the fall-through.
            case 54:
            case 55:
                return "redis filter——> No sample is sampled and the number of samples is not all and the current number of samples is sampled> = Number of samples configured";
            case 60:
                return "redis filter——> Has been involved in sampling and allowed to repeat sampling";
            case 61:
                return "redis filter——>Has been involved in sampling and does not allow repeated sampling and is retry";
            case 62:
                return "redis filter——> The custom split scheme is selected without sampling and the number of samples is not all and the current sampled number <number of samples configured";
            case 63:
                return "redis filter——> No sample is sampled and the number of samples is not all and the current sampled number less than number of samples configured";
            case 64:
                return "redis filter——> No sample is sampled and the number of samples is all";
            // Covers gap codes such as 15 and 44, plus negatives; for example,
            // getResponseMessage(15) returns invalidMsg.
            default:
                return invalidMsg;
        }
    }
}
