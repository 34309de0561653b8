package com.welvilio.common.util;

/**
 * 可执行的命令，返回其结果
 */
public interface Command {
    Object runCommand();
}
