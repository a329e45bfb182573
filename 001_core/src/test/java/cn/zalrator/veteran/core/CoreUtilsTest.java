/*
 * Exercises static helpers directly, without any Spring context, with each test pinning down one
 * helper's edge cases such as blanks, nulls, unknown codes and zero divisors. Console output is
 * captured so that log lines can be checked by their trace-id prefix. LoggerUtil keeps the trace
 * id across calls, so the logging test clears it before reading a fresh one and clears it again at
 * the end.
 */
package cn.zalrator.veteran.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cn.zalrator.veteran.core.condition.ConditionEntity;
import cn.zalrator.veteran.core.condition.ConditionJoinOperatorEnum;
import cn.zalrator.veteran.core.condition.ConditionParser;
import cn.zalrator.veteran.core.condition.JSExpressionParser;
import cn.zalrator.veteran.core.error.BaseException;
import cn.zalrator.veteran.core.error.CommonException;
import cn.zalrator.veteran.core.error.ErrorEnum;
import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.core.utils.AssertUtil;
import cn.zalrator.veteran.core.utils.NumberCalcUtil;
import cn.zalrator.veteran.core.utils.SignUtil;
import cn.zalrator.veteran.core.utils.TimeEnumUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Parser, script, errors, logging, decimals, signature and time units.
 */
@ExtendWith(OutputCaptureExtension.class)
class CoreUtilsTest {

    private static ConditionEntity condition(String expression, String... keys) {
        ConditionEntity entity = new ConditionEntity();
        entity.setExpression(expression);
        entity.setKeys(Arrays.asList(keys));
        return entity;
    }

    private static ConditionEntity group(ConditionJoinOperatorEnum operator, ConditionEntity... children) {
        ConditionEntity entity = new ConditionEntity();
        entity.setJoinOperator(operator);
        entity.setChildren(Arrays.asList(children));
        return entity;
    }

    @Test
    void conditionTreeToExpression() {
        // The blank second child contributes nothing, so no dangling && appears, and the nested Or
        // group gets its own parentheses.
        ConditionEntity tree = group(ConditionJoinOperatorEnum.And, condition("a>1", "a"), condition(" "),
                group(ConditionJoinOperatorEnum.Or, condition("b<2", "b"), condition("c==3", "c", "a")));
        assertThat(ConditionParser.parseToExpression(tree)).isEqualTo("(a>1 && (b<2 || c==3))");
        assertThat(ConditionParser.parseToExpression(condition("a>1"))).isEqualTo("(a>1)");
        // A group whose only child is empty still yields its parentheses, and null yields an empty
        // string.
        assertThat(ConditionParser.parseToExpression(group(ConditionJoinOperatorEnum.Or, condition("")))).isEqualTo("()");
        assertThat(ConditionParser.parseToExpression(null)).isEmpty();
        // Keys are collected from every leaf and deduplicated, so the a repeated in c's leaf
        // appears once.
        assertThat(ConditionParser.getPropertyKeys(tree)).containsExactlyInAnyOrder("a", "b", "c");
    }

    @Test
    void scriptRunsInSandbox() {
        Map<String, Object> params = new HashMap<>();
        params.put("a", 2);
        params.put("b", 3);
        // The first argument is the function header and the second its body; with a=2 and b=3,
        // a*10+b gives 23, which comes back as some Number type.
        assertThat(((Number) JSExpressionParser.doScript("add(a,b)", "return a*10+b", params)).intValue()).isEqualTo(23);
        assertThat(JSExpressionParser.doScript("function hi()", "{return 'hi'}", null)).isEqualTo("hi");

        assertThatThrownBy(() -> JSExpressionParser.doScript(" ", "return 1", params))
                .isInstanceOf(CommonException.class).hasMessage("脚本方法名称不可为空");
        // A script that fails at runtime surfaces as CommonException carrying the generic error
        // code.
        assertThatThrownBy(() -> JSExpressionParser.doScript("bad()", "return missing.field", params))
                .isInstanceOfSatisfying(CommonException.class, e -> assertThat(e.getErrorCode()).isEqualTo(ErrorEnum.error));
    }

    @Test
    void errorsKeepCodesAndRemarks() {
        CommonException plain = new CommonException("坏了");
        assertThat(plain.getErrorCode()).isEqualTo(ErrorEnum.error);
        assertThat(plain.getMessage()).isEqualTo("坏了");
        assertThat(CommonException.create(ErrorEnum.PARAM_ERROR).getRemark()).isEqualTo("参数错误");

        // The innermost BaseException's code and remark win over the wrapper's.
        BaseException wrapped = new CommonException(ErrorEnum.error, new CommonException(ErrorEnum.user_not_login), "外层");
        assertThat(wrapped.getErrorCode()).isEqualTo(ErrorEnum.user_not_login);
        assertThat(wrapped.getRemark()).contains("用户未登陆").doesNotContain("外层");
        IllegalStateException cause = new IllegalStateException("x");
        // The cause passed in is kept as is and returned by getThrowable.
        assertThat(new CommonException(ErrorEnum.aes_decrypt_error, cause).getThrowable()).isSameAs(cause);

        assertThat(ErrorEnum.getErrorCode(101)).isEqualTo(ErrorEnum.aes_decrypt_error);
        assertThat(ErrorEnum.getErrorCode(12345)).isEqualTo(ErrorEnum.error);

        // AssertUtil methods throw when the named condition holds: isNull on null, isEmpty on
        // empty, isNotEmpty on a value and isFalse on false, so the first two calls here pass
        // silently.
        AssertUtil.isNull(new Object(), "不会抛出");
        AssertUtil.isEmpty("x", ErrorEnum.PARAM_ERROR);
        assertThatThrownBy(() -> AssertUtil.isNull(null, ErrorEnum.PARAM_ERROR))
                .isInstanceOfSatisfying(CommonException.class, e -> assertThat(e.getErrorCode().getCode()).isEqualTo(103));
        assertThatThrownBy(() -> AssertUtil.isNotEmpty("x", "不能有值")).hasMessage("不能有值");
        assertThatThrownBy(() -> AssertUtil.isFalse(false, ErrorEnum.PARAM_ERROR)).isInstanceOf(CommonException.class);
    }

    @Test
    void loggerUsesTraceIdAndInterceptors(CapturedOutput output) {
        LoggerUtil.setTranceId("trace-1");
        LoggerUtil.info(CoreUtilsTest.class, "shown {}", 1);
        assertThat(output).contains("[trace-1]>>>shown 1");

        LoggerUtil.clearTransId();
        String generated = LoggerUtil.getTranceId();
        // After clearing, the first read creates a new 32-character id, and later reads return the
        // same one.
        assertThat(generated).hasSize(32).isEqualTo(LoggerUtil.getTranceId());

        // An interceptor that returns false suppresses the line, while compelWarn still logs it.
        LoggerUtil.addInterceptor((level, clazz, msg, objs) -> !msg.contains("hidden"));
        LoggerUtil.warn(CoreUtilsTest.class, "hidden line");
        LoggerUtil.compelWarn(CoreUtilsTest.class, "forced hidden line");
        assertThat(output).doesNotContain(">>>hidden line").contains("[" + generated + "]>>>forced hidden line");
        // Resets the trace id so that later tests do not inherit it.
        LoggerUtil.clearTransId();
    }

    @Test
    void decimalArithmetic() {
        // Default scale is two places and division truncates: 10/3 gives 3.33 and 2/3 gives 0.66.
        assertThat(NumberCalcUtil.of(10).divide(3).getResult()).isEqualByComparingTo("3.33");
        assertThat(NumberCalcUtil.of(2).divide(3).getResult()).isEqualByComparingTo("0.66");
        // With the third argument true, 2/3 rounds to 0.67 instead.
        assertThat(new NumberCalcUtil(2, 2, true).divide(3).getResult()).isEqualByComparingTo("0.67");
        // Scale 1 is applied after each step: 1.5+2.25=3.75 becomes 3.7, minus 1 gives 2.7 and
        // times 2 gives 5.4, not the exact 5.5.
        assertThat(NumberCalcUtil.of(1.5, 1).addition(2.25).subtraction(1).multiply(2).getResult())
                .isEqualByComparingTo("5.4");
        assertThat(NumberCalcUtil.of(7).divide(0).getResult()).isEqualByComparingTo(BigDecimal.ZERO);
        assertThat(NumberCalcUtil.of(7).multiply(0).getResult()).isEqualByComparingTo(BigDecimal.ZERO);
    }

    @Test
    void signSortsFieldsAndAppendsSecret() throws Exception {
        // %032x keeps the leading zeros of the 128-bit digest, so the hex string is always 32
        // characters.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest("a=1&b=2&appSecret=s".getBytes(StandardCharsets.UTF_8))));
        // Fields are sorted by name, the blank c is left out and the secret is appended as
        // appSecret; the digest comes back in upper case.
        assertThat(SignUtil.builder("s").addField("b", "2").addField("a", "1").addField("c", " ").toSimpleSign())
                .isEqualTo(expected.toUpperCase());
        // The map form with false gives the same digest in lower case.
        assertThat(SignUtil.builder("key", "s").toSimpleSign(Collections.singletonMap("a", 1), false))
                .isEqualTo(SignUtil.builder("key", "s").addField("a", "1").toSimpleSign().toLowerCase());

        assertThatThrownBy(() -> SignUtil.builder("s").toSimpleSign()).hasMessage("签名:缺少必填参数");
    }

    @Test
    void timeUnits() {
        // Expected values are taken both before and after the calls, so the test holds when an
        // hour or minute boundary passes in between.
        LocalDateTime now = LocalDateTime.now();
        long hour = TimeEnumUtil.hour.start();
        long minute = TimeEnumUtil.minute.start();
        LocalDateTime after = LocalDateTime.now();
        assertThat(hour).isIn(epoch(now.truncatedTo(ChronoUnit.HOURS)), epoch(after.truncatedTo(ChronoUnit.HOURS)));
        assertThat(minute).isIn(epoch(now.truncatedTo(ChronoUnit.MINUTES)), epoch(after.truncatedTo(ChronoUnit.MINUTES)));

        // Two hours: 2 × 3600 × 1000 = 7,200,000 ms.
        assertThat(TimeEnumUtil.hour.parseMillisecond(2)).isEqualTo(7_200_000L);
        Date sunday = Date.from(LocalDateTime.of(2026, 3, 1, 10, 0).atZone(ZoneId.systemDefault()).toInstant());
        // Sunday counts as day 7 of the week.
        assertThat(TimeEnumUtil.week.current(sunday)).isEqualTo(7);
        assertThat(TimeEnumUtil.month.same(sunday, 3)).isTrue();
        // sum adds the given number of units in milliseconds, and one minute is 60,000.
        assertThat(TimeEnumUtil.minute.sum(sunday, 1)).isEqualTo(sunday.getTime() + 60_000L);
        assertThat(TimeEnumUtil.year.current()).isEqualTo(now.getYear());

        assertThat(TimeEnumUtil.getByType(5)).isEqualTo(TimeEnumUtil.minute);
        assertThat(TimeEnumUtil.getByType(99)).isEqualTo(TimeEnumUtil.hour);
        assertThat(TimeEnumUtil.getByType(null)).isEqualTo(TimeEnumUtil.hour);
    }

    private static long epoch(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
