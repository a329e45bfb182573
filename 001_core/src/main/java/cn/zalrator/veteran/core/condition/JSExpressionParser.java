package cn.zalrator.veteran.core.condition;

import cn.zalrator.veteran.core.error.CommonException;
import cn.zalrator.veteran.core.utils.AssertUtil;

import delight.nashornsandbox.NashornSandbox;
import delight.nashornsandbox.NashornSandboxes;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.script.Bindings;
import javax.script.CompiledScript;

/**
 * 描述：脚本工具类
 **/
public class JSExpressionParser {

    /**
     * The sandbox is shared by all callers and threads.
     */
    private static final NashornSandbox sandbox = NashornSandboxes.create();

    private static final Map<String, CompiledScript> initFunctions = new ConcurrentHashMap<>();


    /**
     * This constructor reconfigures the shared static sandbox. doScript is static, so these limits
     * apply only after some instance has been constructed.
     */
    public JSExpressionParser() {
        // the maximum CPU time to be used by scripts, in milliseconds
        sandbox.setMaxCPUTime(500);
        // the maximum memory to be used by scripts, in bytes
        sandbox.setMaxMemory(1024 * 1024);
        // allow functions without braces
        sandbox.allowNoBraces(true);
        // allow the load(url) function
        sandbox.allowLoadFunctions(true);
        // maximum number of prepared statements kept in the cache
        sandbox.setMaxPreparedStatements(30);
        // executor used to run scripts
        sandbox.setExecutor(Executors.newSingleThreadExecutor());
    }

    public static Object doScript(String funCanonicalName, String funBody, Map<String, Object> params) {
        AssertUtil.isEmpty(funCanonicalName, "脚本方法名称不可为空");
        AssertUtil.isEmpty(funBody, "脚本内容不可为空");

        // 函数名称与内容
        StringBuilder sb = new StringBuilder();
        // Builds a declaration followed by a call. Example: name "f(a)", body "return a+1" gives
        // "function f(a){return a+1}f(a)", with a resolved from params.
        if (!funCanonicalName.trim().startsWith("function")) {
            sb.append("function ");
        }
        sb.append(funCanonicalName);
        if (!funBody.trim().startsWith("{")) {
            sb.append("{");
        }
        sb.append(funBody);
        if (!funBody.trim().endsWith("}")) {
            sb.append("}");
        }
        // 自动执行
        sb.append(funCanonicalName.replace("function ", ""));

        // 完整脚本
        String function = sb.toString();

        try {
            // 参数
            Bindings bindings = sandbox.createBindings();
            bindings.putAll(Optional.ofNullable(params).orElse(Collections.emptyMap()));

            // The cache is keyed by the full script text. Check and put are separate steps, so
            // concurrent first calls may compile the same script twice.
            if (!initFunctions.containsKey(function)) {
                initFunctions.put(function, sandbox.compile(function));
            }
            CompiledScript compiledScript = initFunctions.get(function);
            return compiledScript.eval(bindings);
        } catch (Exception e) {
            // Any compile or run failure surfaces as CommonException.
            throw new CommonException(e);
        }
    }


}
