/*
 * Abstract base for config modules that holds the agent context, an enabled flag and the agent
 * logger.
 */
package com.welvilio.config2;

import com.welvilio.logging.Logger;

public abstract class BaseConfig implements ConfigModule
{
	public AgentContext	context;
	public boolean		enabled;
	public Logger		sink	= null;

	public BaseConfig(AgentContext context)
	{
		this.context = context;
		sink = com.welvilio.logging.AgentLog.logger;
	}
}
