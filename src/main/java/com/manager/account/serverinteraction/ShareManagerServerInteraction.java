package com.manager.account.serverinteraction;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 服务器请求
 */
public interface ShareManagerServerInteraction {

    /**
     * 获取设备分享码
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 被分享设备信息封装类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/getShareCode/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> createDevShareCode(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 根据设备分享码接受分享
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 需要被解码的数据
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/acceptShareByCode/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> acceptShareByCode(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object>bodyBean);

    /**
     * 接收或拒绝设备分享
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 需要被解码的数据
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/acceptOrRefuse/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> acceptOrRefuseShare(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 分享设备
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 被分享设备信息封装类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/shareDevice/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> shareDevice(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 查询可分享的权限列表
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 数据实体类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/selPrivilege/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> searchCanSharePrivileges(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 查询设备接收分享记录
     * @param timestamp 时间戳
     * @param sign 签名
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/selRecShare/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> getShareRecInfo(@Path("timestamp")String timestamp, @Path("sign")String sign);

    /**
     * 查询接收到的设备被分享用户列表
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 数据实体类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/recShareUserList/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> queryDevShareList(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 接收设备删除
     * @param timestamp 时间戳
     * @param sign 签名
     * @param  bodyBean 数据实体类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/delRecDevice/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> delSharedRecByMember(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 删除后台设备分享接收记录
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 数据实体类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/delSharedDevice/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> delSharedRecByAdmin(@Path("timestamp")String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 获取设备推送的分享人和设备信息
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 数据实体类
     * @return 返回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/getSharedDeviceList/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> getSharedDeviceList(@Path("timestamp") String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 根据分享码获取分享用户和设备信息
     * @param timestamp 时间戳
     * @param sign 签名
     * @param bodyBean 数据实体类
     * @return 回一个Call对象，用于请求
     */
    @POST("/v3/deviceShare/decodeShareCode/{timestamp}/{sign}")
    @Headers("urlname: jlinkserver")
    Call<ResponseBody> decodeDevShareCode(@Path("timestamp") String timestamp, @Path("sign")String sign, @Body HashMap<String, Object> bodyBean);

    /**
     * 用户查询
     * @param version 接口版本号
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param userId 可以是邮箱或者手机号
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("usersearch/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> userQuery(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("search")String userId);

    /**
     * 设置设备的分享权限
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param shareId 分享ID
     * @param permissions 分享权限(格式:"0,1,2,3,4,5")
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdsharesetpermission/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> setSharePermission(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("shareId")String shareId,
                                          @Field("permissions")String permissions);

    /**
     * 添加分享设备
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param shareUuid 要分享的设备id
     * @param acceptId 分享用户账号
     * @param powers 分享用户权限列表
     * @param permissions 分享权限略
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdshareadd/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> shareDev(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("shareUuid")String shareUuid,
                                @Field("acceptId")String acceptId, @Field("powers")String powers, @Field("permissions")String permissions);

    /**
     * 添加分享设备
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param shareUuid 要分享的设备id
     * @param powers 分享用户权限列表
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdshareadd2/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> addDevFromShared(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("shareUuid")String shareUuid,
                                        @Field("acceptId")String acceptId, @Field("powers")String powers, @Field("permissions")String permissions);


    /**
     * 取消分享
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param devId 设备id
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdsharedel/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> cancelShare(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("devId")String devId);

    /**
     * 获取我分享的设备
     * @param timestamp 时间戳
     * @param secret 密钥
     * @return 返回一个Call对象，用于请求
     */
    @POST("mdsharemylist/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> getMySharedDevList(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret);

    /**
     * 获取我分享设备的用户
     * @param timestamp 时间戳
     * @param secret 密钥
     * @param shareUuid 我已经被分享的设备ID
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdsharemylist/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> getMyShareUserList(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("shareUuid")String shareUuid);

    /**
     * 获取别人分享给我的设备
     * @param timestamp 时间戳
     * @param secret 密钥
     * @return 返回一个Call对象，用于请求
     */
    @POST("mdsharelist/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> getOtherShareDevList(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret);

    /**
     * 接受分享
     * @param timestamp 时间戳
     * @param secret 密钥
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdshareaccept/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> accpetShare(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("devId")String devId);

    /**
     * 拒绝分享
     * @param timestamp 时间戳
     * @param secret 密钥
     * @return 返回一个Call对象，用于请求
     */
    @FormUrlEncoded
    @POST("mdsharerefuse/{version}/{timestamp}/{secret}.rs")
    @Headers("urlname:rsserver")
    Call<ResponseBody> rejectShare(@Path("version")String version, @Path("timestamp")String timestamp, @Path("secret")String secret, @Field("devId")String devId);
}
