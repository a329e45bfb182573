/*
 * Drives the running application through MockMvc. Most tests log in over /login for a token and
 * secret, then send requests with the token header and check the wrapped JSON fields code, data,
 * remark and traceId. ExampleAdvice is a spy, so tests can verify which stage hooks ran and with
 * what arguments. Captured console output backs the log and exception checks. One test flips a
 * flag on the shared configuration bean and restores it in finally, because every test in the
 * class runs in the same Spring context.
 */
package cn.zalrator.veteran.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.notNullValue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.zalrator.veteran.core.logger.LoggerUtil;
import cn.zalrator.veteran.web.VeteranWebConfiguration;
import cn.zalrator.veteran.web.log.VeteranWebLogInterceptor;
import cn.zalrator.veteran.web.session.SessionOperation;

import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.AES;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The web module's request, session, body, exception and log hooks and the example's CRUD
 * flow, through the running application's HTTP layer.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    @Autowired
    MockMvc mvc;

    @Autowired
    ObjectMapper objectMapper;

    @Autowired
    VeteranWebConfiguration configuration;

    @Autowired
    NoteService noteService;

    /**
     * The spy wraps the real advice, so responses are unchanged while calls are recorded; Spring
     * resets it after each test, which keeps the counts per test.
     */
    @SpyBean
    ExampleAdvice advice;

    private JsonNode login(String account) throws Exception {
        // Login is sent without a token header, and its reply is the bare map rather than a
        // wrapped result.
        String body = mvc.perform(post("/login").param("account", account)).andReturn().getResponse().getContentAsString();
        return objectMapper.readTree(body);
    }

    private ResultActions call(MockHttpServletRequestBuilder request, JsonNode session) throws Exception {
        // JSON content type is set on every request, even GET and DELETE, so the secret path reads
        // bodies as JSON.
        return mvc.perform(request.header("token", session.get("token").asText()).contentType(MediaType.APPLICATION_JSON));
    }

    @Test
    void configurationIsBoundAndThreadStateClearedAfterEachRequest() throws Exception {
        // Checks that the bound properties hold the example's exclusions and its secret pattern,
        // and that the web log interceptor is registered.
        assertThat(configuration.getExcludeAuthUri()).contains("/login");
        assertThat(configuration.getIncludeSecretUri()).containsExactly("/secret/**");
        assertThat(LoggerUtil.getInterceptors()).hasAtLeastOneElementOfType(VeteranWebLogInterceptor.class);
        // MyBatis logs outside any request, where no log flag is set.
        assertThat(noteService.list()).isNotNull();

        // MockMvc runs the request on this test thread, so any thread-local left uncleared would
        // show up in the checks below.
        call(get("/user"), login("alice")).andExpect(jsonPath("$.code").value(0));
        assertThat(SessionOperation.user.get()).isNull();
        assertThat(SessionOperation.toAuth.get()).isNull();
        assertThat(SessionOperation.tokenValue.get()).isNull();
        assertThat(SessionOperation.responseParams.get()).isNull();
    }

    @Test
    void authRefusesMissingUserAndPathsOutsideApiPaths() throws Exception {
        // With no token there is no user, and the reply carries code 9999.
        mvc.perform(get("/notes/1")).andExpect(jsonPath("$.code").value(9999));
        call(delete("/admin/notes/1"), login("alice"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.remark").value("无权访问: /admin/notes/1"));
    }

    @Test
    void loginThenCurrentUserPackagedWithStageHooks() throws Exception {
        JsonNode session = login("alice");
        assertThat(session.get("token").asText()).isNotBlank();
        assertThat(session.has("code")).isFalse();

        call(get("/user"), session)
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.account").value("alice"))
                .andExpect(jsonPath("$.data.apiPaths", hasSize(3)));
        // login and /user, each once
        verify(advice, times(2)).beforeAuth(any());
        // The matcher needs a non-null user named alice, so exactly one afterAuth call must have
        // carried her.
        verify(advice).afterAuth(any(), argThat(user -> user != null && "alice".equals(user.getAccount())));
        verify(advice).afterCompletion(any(), argThat(method -> method.getName().equals("user")));
        verify(advice).beforeBodyWrite(any(), argThat(method -> method.getName().equals("user")));
    }

    @Test
    void notesCrudFlow() throws Exception {
        JsonNode admin = login("admin");
        String added = call(post("/notes").content("{\"title\":\"a\"}"), admin)
                .andExpect(jsonPath("$.data.deleted").value(0))
                .andReturn().getResponse().getContentAsString();
        // The id is assigned on save and read back from the wrapped reply.
        long id = objectMapper.readTree(added).at("/data/id").asLong();
        call(post("/notes").content("{\"title\":\"b\"}"), admin);

        call(put("/notes").content("{\"id\":" + id + ",\"title\":\"a2\"}"), admin)
                .andExpect(jsonPath("$.data.title").value("a2"));
        // A size of -1 returns all rows on one page; the records count is only checked to be
        // present, since other tests may also add notes.
        call(get("/notes").param("size", "-1"), admin)
                .andExpect(jsonPath("$.data.pages").value(1))
                .andExpect(jsonPath("$.data.records", hasSize(notNullValue(Integer.class))));
        call(delete("/admin/notes/" + id), admin).andExpect(jsonPath("$.data").value(true));
        // The deleted note is still returned once, with deleted = 1.
        call(get("/notes/" + id + ",," + id), admin)
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].deleted").value(1));
    }

    @Test
    void secretPathDecryptsRequestAndEncryptsResponse() throws Exception {
        JsonNode session = login("bob");
        // The UTF-8 bytes of the login secret form the key.
        AES aes = SecureUtil.aes(session.get("secret").asText().getBytes(StandardCharsets.UTF_8));

        // The body goes out as Base64 AES ciphertext; the reply is a JSON string holding the
        // encrypted wrapped result.
        String body = call(post("/secret/echo").content(aes.encryptBase64("{\"a\":1}")), session)
                .andReturn().getResponse().getContentAsString();
        JsonNode answer = objectMapper.readTree(aes.decryptStr(objectMapper.readTree(body).asText()));
        assertThat(answer.get("data").get("a").asInt()).isEqualTo(1);
        // The advice sees the decrypted map, so decryption happens before the controller method is
        // invoked.
        verify(advice).beforeInvocation(argThat(argument -> argument.toString().equals("{a=1}")));

        // Plain text on a secret path is refused with code 101, and even that refusal comes back
        // encrypted.
        String refused = call(post("/secret/echo").content("not encrypted"), session)
                .andReturn().getResponse().getContentAsString();
        assertThat(aes.decryptStr(objectMapper.readTree(refused).asText())).contains("\"code\":101");
    }

    @Test
    void exceptionAnsweredByAdviceWithTraceId(CapturedOutput output) throws Exception {
        // "abc" cannot be parsed as an id; the NumberFormatException is logged and answered with
        // -1 and a traceId.
        call(get("/notes/abc"), login("alice"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.traceId").isNotEmpty());
        assertThat(output).contains("NumberFormatException");
    }

    @Test
    void requestLogOnlyOnLogPaths(CapturedOutput output) throws Exception {
        JsonNode session = login("alice");
        call(get("/notes"), session);
        call(get("/user"), session);
        // /notes is logged while /user is not, so the log path setting filters per URI.
        assertThat(output).contains(">>>请求: GET /notes").doesNotContain(">>>请求: GET /user");
    }

    @Test
    void defaultUserWhenConfigured() throws Exception {
        // The flag sits on the shared bean, so the finally block restores it for the other tests.
        configuration.setUseDefaultUser(true);
        try {
            // No token is sent, yet the default user (account admin, id 1) is served instead of a
            // 9999 refusal.
            mvc.perform(get("/user"))
                    .andExpect(jsonPath("$.data.account").value("admin"))
                    .andExpect(jsonPath("$.data.userId").value(1));
        } finally {
            configuration.setUseDefaultUser(false);
        }
    }
}
