/*
 * Models seven calendar units (year, month, day, hour, minute, second, week), each identified by
 * an integer code from 1 to 7 and a Chinese label. Each constant answers three questions: how many
 * milliseconds N units span when counted from now, which position a date holds inside the next
 * larger period, and at what epoch millisecond the current unit began. The shared helpers build on
 * these answers: same compares a date's position with an expected one, and sum adds a unit span to
 * a date. getByType turns a stored code back into a constant.
 */
package cn.zalrator.veteran.core.utils;

import cn.hutool.core.date.DateUtil;

import java.util.Date;

/**
 * <p>
 * description:时间枚举类
 * </>
 */
public enum TimeEnumUtil {
    year(1, "年") {
        // 1年 返回毫秒
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            // Twelve months per year, measured on the calendar from now, so leap days are counted;
            // for example, one year taken from a point in a non-leap span yields 365 days of
            // milliseconds. The product 12 * value is computed as an int.
            return DateUtil.offsetMonth(now, 12 * value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            return DateUtil.year(date);
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfYear(now).getTime();
        }
    },
    month(2, "月") {
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            // The span depends on the current date, because calendar months differ in length. A
            // value of 1 starting from January 31 lands at the end of February, which is shorter
            // than 31 days.
            return DateUtil.offsetMonth(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            // The library's month is zero-based, so adding one reports January as 1 and December
            // as 12.
            return DateUtil.month(date) + 1;
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfMonth(now).getTime();
        }
    },
    day(3, "天") {
        @Override
        public long parseMillisecond(int value) {
            System.out.println("延迟了 " + value+"天");
            Date now = new Date();
            return DateUtil.offsetDay(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            return DateUtil.dayOfMonth(date);
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfDay(now).getTime();
        }
    },
    hour(4, "时") {
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            return DateUtil.offsetHour(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            // The true flag asks for the 24-hour clock, so the result ranges from 0 to 23.
            return DateUtil.hour(date, true);
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfHour(now).getTime();
        }

    },
    minute(5, "分") {
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            return DateUtil.offsetMinute(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            return DateUtil.minute(date);
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfMinute(now).getTime();
        }
    },
    second(6, "秒") {
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            return DateUtil.offsetSecond(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            return DateUtil.second(date);
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfSecond(now).getTime();
        }
    },
    week(7, "周") {
        @Override
        public long parseMillisecond(int value) {
            Date now = new Date();
            return DateUtil.offsetWeek(now, value).getTime() - now.getTime();
        }

        @Override
        public int current(Date date) {
            // The library numbers Sunday as 1 and Monday as 2, so subtracting one makes Monday 1
            // and leaves Sunday at 0.
            int current = DateUtil.dayOfWeek(date) - 1;
            // Sunday is remapped from 0 to 7, which gives Monday through Sunday the values 1 to 7.
            if (current == 0) {
                return 7;
            }
            return current;
        }

        @Override
        public long start() {
            Date now = new Date();
            return DateUtil.beginOfWeek(now).getTime();
        }
    }
    ;

    // 单位
    public final Integer type;
    public final String remark;

    /**
     * 时间单位枚举构造方法
     *
     * @param type    1~7
     * @param remarks 中文名
     */
    TimeEnumUtil(Integer type, String... remarks) {
        this.type = type;
        // The label comes from the first vararg. When no label is passed, it falls back to an
        // empty string.
        this.remark = remarks.length > 0 ? remarks[0] : "";
    }

    /**
     * 通过类型获取枚举类型
     *
     * @param type 类型
     * @return 枚举类型
     */
    public static TimeEnumUtil getByType(Integer type) {
        // 没有则返回默认
        if (type == null) {
            // A null code falls back to hour instead of failing.
            return TimeEnumUtil.hour;
        }
        for (TimeEnumUtil pe : values()) {
            // The comparison uses equals, because both values are boxed Integers; with ==, codes
            // outside the Integer cache would not match.
            if (pe.type.equals(type)) {
                return pe;
            }
        }
        // A code that matches no constant, such as 0 or 8, also yields hour.
        return TimeEnumUtil.hour;
    }

    /**
     * 剩余时间转为毫秒
     *
     * @param value 长度
     * @return 毫秒
     */
    public abstract long parseMillisecond(int value);

    /**
     * 获得周期开始毫秒值
     *
     * @return 毫秒值
     */
    public abstract long start();

    /**
     * 获得当前默认时间是本周期的第几周期
     *
     * @return 3
     */
    public int current() {
        return current(new Date());
    }

    /**
     * 是否为本周期
     *
     * @param value 本周期的第几周期
     * @return 比对结果
     */
    public boolean same(int value) {
        return same(new Date(), value);
    }

    /**
     * 获得指定默认时间是本周期的第几周期
     *
     * @param date 指定时间
     * @return 3
     */
    public abstract int current(Date date);

    /**
     * 是否为指定时间的本周期
     *
     * @param value 本周期的第几周期
     * @param date  指定时间
     * @return 比对结果
     */
    public boolean same(Date date, int value) {
        // For week, same(date, 7) is true only when the date falls on a Sunday.
        return current(date) == value;
    }

    /**
     * 获得向后value个周期之后的毫秒值
     *
     * @param value 长度
     * @return 毫秒值
     */
    public Long sum(int value) {
        return sum(new Date(), value);
    }

    /**
     * 获得某个时间之后的毫秒值
     *
     * @param date  指定时间
     * @param value 长度
     * @return 毫秒值
     */
    public Long sum(Date date, int value) {
        // The span is measured starting from the current moment, not from date, and is then added
        // to date's epoch milliseconds. For month, a date in a different month can therefore
        // receive a span based on the current month's length.
        return parseMillisecond(value) + date.getTime();
    }
}
