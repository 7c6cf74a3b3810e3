/*
 * Turns each backend endpoint of ApiNetService into a method that starts the request at once and
 * reports its outcome through the caller's ApiCallBack. A single instance, created lazily by
 * getInstance, holds the service built by ApiClientFactory against a base URL fixed at creation,
 * plus a SharePreferenceManager. Most methods pass the stored secret key as the first service
 * argument; getScreenImg, login, sendCode and register send none. Every method runs the request on
 * the io scheduler and hands results to the Android main thread. A body code of 200 goes to
 * onSuccess with 0, any other code goes to onFailure with the server's code and message, and a
 * stream error goes to onFailure with -1. The returned Disposable lets the caller stop delivery.
 */
package com.priroria.commonlibrary.service;

import android.content.Context;

import com.priroria.commonlibrary.model.PushVideoBean;
import com.priroria.commonlibrary.model.ShortVideoBean;
import com.priroria.commonlibrary.model.request.AddAddressInfo;
import com.priroria.commonlibrary.model.request.AddCommentInfo;
import com.priroria.commonlibrary.model.request.AddReportInfo;
import com.priroria.commonlibrary.model.request.AddVideoInfo;
import com.priroria.commonlibrary.model.request.CashOutCreateInfo;
import com.priroria.commonlibrary.model.request.CreateShopOrderInfo;
import com.priroria.commonlibrary.model.request.LinkMicInfo;
import com.priroria.commonlibrary.model.request.LoginInfo;
import com.priroria.commonlibrary.model.request.RegisterInfo;
import com.priroria.commonlibrary.model.request.RegisterationAddnfo;
import com.priroria.commonlibrary.model.request.RobRedPacketInfo;
import com.priroria.commonlibrary.model.request.SendGiftInfo;
import com.priroria.commonlibrary.model.request.SendRedPacketInfo;
import com.priroria.commonlibrary.model.request.SetVoucherInfo;
import com.priroria.commonlibrary.model.request.StartLiveInfo;
import com.priroria.commonlibrary.model.request.UpdatePasswordInfo;
import com.priroria.commonlibrary.model.request.UpdateUserInfo;
import com.priroria.commonlibrary.model.response.AddCommentRetInfo;
import com.priroria.commonlibrary.model.response.CheckVersionRetInfo;
import com.priroria.commonlibrary.model.response.CreateShopOrderRetInfo;
import com.priroria.commonlibrary.model.response.GetAddressListRetInfo;
import com.priroria.commonlibrary.model.response.GetBannerListRetInfo;
import com.priroria.commonlibrary.model.response.GetCommentListRetInfo;
import com.priroria.commonlibrary.model.response.GetDailyListRetInfo;
import com.priroria.commonlibrary.model.response.GetDicTypeRetInfo;
import com.priroria.commonlibrary.model.response.GetOrderListRetInfo;
import com.priroria.commonlibrary.model.response.GetPushAddressRetInfo;
import com.priroria.commonlibrary.model.response.GetRedPacketListRetInfo;
import com.priroria.commonlibrary.model.response.GetScreenRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsDetailRetInfo;
import com.priroria.commonlibrary.model.response.GetShopGoodsListRetInfo;
import com.priroria.commonlibrary.model.response.GetShopSortListRetInfo;
import com.priroria.commonlibrary.model.response.GetSystemMsgListRetInfo;
import com.priroria.commonlibrary.model.response.GetUserSigRetInfo;
import com.priroria.commonlibrary.model.response.GetVoucherListRetInfo;
import com.priroria.commonlibrary.model.response.LoginInfoRetInfo;
import com.priroria.commonlibrary.model.response.StartLiveRetInfo;
import com.priroria.commonlibrary.model.response.StopLiveRetInfo;
import com.priroria.commonlibrary.util.SharePreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @desc 网络请求管理类
 */
public class ApiHttpClient {
    /**
     * The shared instance. It stays null until the first getInstance call and is only ever
     * assigned there, so every caller after that uses the same service and preference manager.
     */
    private static ApiHttpClient mInstance;
    /**
     * The endpoint interface bound to the base URL chosen in getInstance. Every public method
     * below goes through it, and nothing reassigns it after construction.
     */
    private ApiNetService service;
    /**
     * Supplies the secret key that most methods send as their first service argument. It is
     * created once with the client and never replaced.
     */
    private SharePreferenceManager preferenceManager;

    /**
     * Private, so getInstance is the only way to get a client. It builds the service from the
     * given context and URL, then creates the preference manager.
     */
    private ApiHttpClient(Context context, String url) {
        // ApiClientFactory.Build receives the context, the ApiNetService interface class and the
        // base URL, and returns the implementation that every request method uses.
        service = ApiClientFactory.Build(context, ApiNetService.class, url);
        preferenceManager = new SharePreferenceManager();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two clients.
     * Only the first call's context is used; on later calls the argument is ignored because the
     * instance already exists.
     */
    public static synchronized ApiHttpClient getInstance(Context context) {
        if (null == mInstance) {
            // The base URL is fixed here, and every endpoint path of the service is resolved
            // against it. The system property backend.url sets its host; unset, the literal is
            // used.
            mInstance = new ApiHttpClient(context, System.getProperty("backend.url", "https://api.example") + "/prod-api/system/");
        }
        // The backend.url property is read only on the first call, so changing it later has no
        // effect on the client already built.
        return mInstance;
    }

    /**
     * Fetches the entries of one dictType; the callback receives the whole BaseResponse, whose
     * data is a list of GetDicTypeRetInfo. The chain built here (schedulers, error mapping, code
     * check, logging) is repeated in every method of this class, so a change to it must be made in
     * each copy.
     */
    public Disposable getDicType(String dictType, ApiCallBack<BaseResponse<List<GetDicTypeRetInfo>>> apiCallBack) {
        // getSecretKey is called each time the method runs, not at construction. A key stored
        // after login is therefore picked up by the next request without rebuilding the client.
        return service.getDicType(preferenceManager.getSecretKey(), dictType)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    // Stream errors arrive here, whether network, parsing or anything thrown
                    // upstream. The caller sees code -1, which is kept apart from the codes the
                    // server sends, along with the text ExceptionHandle derives from the
                    // throwable. Because this operator follows observeOn, it runs on the main
                    // thread.
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            // Only exactly 200 counts as success. Any other code in the body,
                            // including other 2xx values, goes to onFailure. For example, a body
                            // with code 500 and msg "x" leads to onFailure(500, "x").
                            if (response.getCode() == 200) {
                                // The second argument is always 0 throughout this class. The
                                // response is passed whole, so callers must unwrap getData
                                // themselves.
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                // Server-side rejections carry the body's own code and msg. This
                                // lets callers tell them apart from the -1 stream failures raised
                                // in onErrorReturn.
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            // Errors that reach the subscriber are only logged, with the fixed tag
                            // "request error". The callback is not called from this consumer.
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends the stored key, the last version and a fixed literal 1 as the third argument, so callers
     * cannot vary that value.
     */
    public Disposable checkVersion(String lastVersion, ApiCallBack<BaseResponse<CheckVersionRetInfo>> apiCallBack) {
        // Unlike getDicType, the callback receives a single CheckVersionRetInfo rather than a
        // list, still wrapped in BaseResponse.
        return service.checkVersion(preferenceManager.getSecretKey(), lastVersion, 1)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            // A body with a code other than 200 goes to onFailure even if it also
                            // carries version data, so callers cannot read that data from the
                            // failure path.
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Fetches a GetScreenRetInfo. Its only parameter is the callback.
     */
    public Disposable getScreenImg(ApiCallBack<BaseResponse<GetScreenRetInfo>> apiCallBack) {
        // One of the four calls that pass no secret key to the service, so its result does not
        // depend on what the preferences hold.
        return service.getScreenImg()
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends the LoginInfo body and hands the LoginInfoRetInfo reply to the callback. Nothing here
     * stores a key from the reply, so writing it into preferences is up to the caller before
     * key-bearing calls can use it.
     */
    public Disposable login(LoginInfo loginInfo, ApiCallBack<BaseResponse<LoginInfoRetInfo>> apiCallBack) {
        // Like getScreenImg, it sends no stored key, since the service method takes only the
        // request body.
        return service.login(loginInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            // A rejected login arrives as a non-200 code with the server's msg,
                            // not as a stream error. Callers should look at the code passed to
                            // onFailure to tell the two apart.
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * phone is forwarded unchanged, with no format or null check here. The response type is a raw
     * BaseResponse, so the data is untyped.
     */
    public Disposable sendCode(String phone, ApiCallBack<BaseResponse> apiCallBack) {
        // No secret key is sent, matching login and register.
        return service.sendCode(phone)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends the RegisterInfo body with no key. It shares the raw BaseResponse callback type with
     * sendCode.
     */
    public Disposable register(RegisterInfo registerInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.register(registerInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                // Success only signals a 200 code. No user data is typed in this
                                // response, and nothing is stored here.
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends the stored key together with the UpdatePasswordInfo body. The result is an untyped
     * BaseResponse.
     */
    public Disposable updatePassword(UpdatePasswordInfo passwordInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.updatePassword(preferenceManager.getSecretKey(), passwordInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no arguments besides the callback; the stored key alone identifies what the request
     * applies to.
     */
    public Disposable cancellation(ApiCallBack<BaseResponse> apiCallBack) {
        return service.cancellation(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                // The untyped response is passed as it is; nothing in this class
                                // clears the stored key after a 200.
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * userId and follow are forwarded unchanged. follow is an int with no range check here, so any
     * value reaches the service.
     */
    public Disposable setFollow(String userId, int follow, ApiCallBack<BaseResponse> apiCallBack) {
        return service.setFollow(preferenceManager.getSecretKey(), userId, follow)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Returns the same LoginInfoRetInfo type that login returns, looked up by the given userId and
     * sent with the stored key.
     */
    public Disposable getUserCenter(String userId, ApiCallBack<BaseResponse<LoginInfoRetInfo>> apiCallBack) {
        return service.getUserCenter(preferenceManager.getSecretKey(), userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends an UpdateUserInfo body with the stored key. The response is untyped, so the updated
     * user is not handed back in typed form.
     */
    public Disposable updateUser(UpdateUserInfo updateUserInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.updateUser(preferenceManager.getSecretKey(), updateUserInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Forwards the RegisterationAddnfo body with the stored key, unlike register, which sends no
     * key.
     */
    public Disposable registerationAdd(RegisterationAddnfo registerInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.registerationAdd(preferenceManager.getSecretKey(), registerInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key. The response data is an Integer, which the callback reads from
     * getData.
     */
    public Disposable userSign(ApiCallBack<BaseResponse<Integer>> apiCallBack) {
        return service.userSign(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * pageNum is forwarded as given, and no paging state is kept in this class, so the caller
     * tracks which page comes next. The elements use the same LoginInfoRetInfo type as login.
     */
    public Disposable getFansList(int pageNum, ApiCallBack<BaseResponse<List<LoginInfoRetInfo>>> apiCallBack) {
        return service.getFansList(preferenceManager.getSecretKey(), pageNum)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Same shape as getFansList: the stored key plus a page number. It returns LoginInfoRetInfo
     * elements and calls a separate service method.
     */
    public Disposable getFollowsList(int pageNum, ApiCallBack<BaseResponse<List<LoginInfoRetInfo>>> apiCallBack) {
        return service.getFollowsList(preferenceManager.getSecretKey(), pageNum)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends a CashOutCreateInfo body with the stored key. The result is untyped, so success is
     * known only from the 200 code.
     */
    public Disposable cashOutCreate(CashOutCreateInfo createInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.cashOutCreate(preferenceManager.getSecretKey(), createInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no arguments besides the callback, and returns a list of GetDailyListRetInfo.
     */
    public Disposable getDailyList(ApiCallBack<BaseResponse<List<GetDailyListRetInfo>>> apiCallBack) {
        return service.getDailyList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * detailsId is forwarded unchanged. The result data is untyped.
     */
    public Disposable getDailyReward(int detailsId, ApiCallBack<BaseResponse> apiCallBack) {
        // The stored key goes first, followed by detailsId.
        return service.getDailyReward(preferenceManager.getSecretKey(), detailsId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * shareType and postId are both ints, forwarded in that order. Swapping them would still
     * compile, so the argument order at call sites matters.
     */
    public Disposable getDailyShare(int shareType, int postId, ApiCallBack<BaseResponse> apiCallBack) {
        return service.getDailyShare(preferenceManager.getSecretKey(), shareType, postId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * code is a String forwarded unchanged along with the stored key; the response is untyped.
     */
    public Disposable shareCode(String code, ApiCallBack<BaseResponse> apiCallBack) {
        return service.shareCode(preferenceManager.getSecretKey(), code)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no arguments besides the callback and returns a list of GetSystemMsgListRetInfo. Any
     * filtering or paging is left to the service.
     */
    public Disposable getSystemMsgList(ApiCallBack<BaseResponse<List<GetSystemMsgListRetInfo>>> apiCallBack) {
        return service.getSystemMsgList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Looks up by user number and returns a single String as the data.
     */
    public Disposable getUserUsername(String number, ApiCallBack<BaseResponse<String>> apiCallBack) {
        // number is forwarded unchanged after the stored key.
        return service.getUserUsername(preferenceManager.getSecretKey(), number)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Returns a list of GetVoucherListRetInfo for the stored key, with no page argument.
     */
    public Disposable getVoucherList(ApiCallBack<BaseResponse<List<GetVoucherListRetInfo>>> apiCallBack) {
        return service.getVoucherList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * The reply uses CreateShopOrderRetInfo, the same type createShopOrder returns, so both can be
     * handled by one kind of callback.
     */
    public Disposable setVoucher(SetVoucherInfo voucherInfo, ApiCallBack<BaseResponse<CreateShopOrderRetInfo>> apiCallBack) {
        return service.setVoucher(preferenceManager.getSecretKey(), voucherInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * pageNum, isLike and userId are forwarded unchanged. userId is a String, so callers may
     * pass null.
     */
    public Disposable getVideoList(int pageNum, int isLike, String userId, ApiCallBack<BaseResponse<List<ShortVideoBean>>> apiCallBack) {
        // Arguments go to the service in this order: key, pageNum, isLike, userId.
        return service.getVideoList(preferenceManager.getSecretKey(), pageNum, isLike, userId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * isLike is forwarded as an int with no range check here.
     */
    public Disposable setLike(int videoId, int isLike, ApiCallBack<BaseResponse> apiCallBack) {
        // videoId comes before isLike; both are ints, so the compiler does not catch a swap.
        return service.setLike(preferenceManager.getSecretKey(), videoId, isLike)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * pageNum comes before videoId, and both are ints, so swapping them compiles silently and asks
     * for the wrong video or page.
     */
    public Disposable getVideoCommentList(int pageNum, int videoId, ApiCallBack<BaseResponse<List<GetCommentListRetInfo>>> apiCallBack) {
        return service.getVideoCommentList(preferenceManager.getSecretKey(), pageNum, videoId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends an AddCommentInfo body with the stored key. The result is typed as AddCommentRetInfo,
     * unlike most write calls here, which return untyped responses.
     */
    public Disposable addVideoComment(AddCommentInfo commentInfo, ApiCallBack<BaseResponse<AddCommentRetInfo>> apiCallBack) {
        return service.addVideoComment(preferenceManager.getSecretKey(), commentInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * commentId and like are forwarded unchanged.
     */
    public Disposable setCommentLike(int commentId, int like, ApiCallBack<BaseResponse> apiCallBack) {
        // The same two-int pattern as setLike, sent to the comment endpoint.
        return service.setCommentLike(preferenceManager.getSecretKey(), commentId, like)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends an AddReportInfo body with the stored key; success is visible only as a 200 code.
     */
    public Disposable appReport(AddReportInfo reportInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.appReport(preferenceManager.getSecretKey(), reportInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends an AddVideoInfo body with the stored key. The result is untyped, so any id the service
     * assigns is not returned in typed form.
     */
    public Disposable appAddVideo(AddVideoInfo videoInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.appAddVideo(preferenceManager.getSecretKey(), videoInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key. The response data is a single String, which the caller reads from
     * getData.
     */
    public Disposable upToken(ApiCallBack<BaseResponse<String>> apiCallBack) {
        return service.upToken(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends one videoId; the response data is typed as Integer.
     */
    public Disposable delVideo(int videoId, ApiCallBack<BaseResponse<Integer>> apiCallBack) {
        return service.delVideo(preferenceManager.getSecretKey(), videoId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * pageNum is forwarded unchanged, and the elements are PushVideoBean. The caller keeps track
     * of which page comes next.
     */
    public Disposable getPushVideoList(int pageNum, ApiCallBack<BaseResponse<List<PushVideoBean>>> apiCallBack) {
        return service.getPushVideoList(preferenceManager.getSecretKey(), pageNum)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Returns PushVideoBean elements like getPushVideoList but takes no page number. It is a
     * separate endpoint from getFollowsList, which returns users.
     */
    public Disposable getFollowList(ApiCallBack<BaseResponse<List<PushVideoBean>>> apiCallBack) {
        return service.getFollowList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * The live's group id is passed explicitly alongside the stored key. The result is a
     * GetUserSigRetInfo.
     */
    public Disposable getUserSig(String groupId, ApiCallBack<BaseResponse<GetUserSigRetInfo>> apiCallBack) {
        // groupId is a String forwarded unchanged, so a null one reaches the service as is.
        return service.getUserSig(preferenceManager.getSecretKey(), groupId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key and returns a GetPushAddressRetInfo.
     */
    public Disposable getPushAddress(ApiCallBack<BaseResponse<GetPushAddressRetInfo>> apiCallBack) {
        return service.getPushAddress(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * The result is a StartLiveRetInfo.
     */
    public Disposable startLive(StartLiveInfo startLiveInfo, ApiCallBack<BaseResponse<StartLiveRetInfo>> apiCallBack) {
        // Sends a StartLiveInfo body with the stored key.
        return service.startLive(preferenceManager.getSecretKey(), startLiveInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no live id; the service receives only the stored key. The result is a StopLiveRetInfo.
     */
    public Disposable stopLive(ApiCallBack<BaseResponse<StopLiveRetInfo>> apiCallBack) {
        return service.stopLive(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * The result data is untyped.
     */
    public Disposable linkMic(LinkMicInfo linkMicInfo, ApiCallBack<BaseResponse> apiCallBack) {
        // Sends a LinkMicInfo body with the stored key.
        return service.linkMic(preferenceManager.getSecretKey(), linkMicInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends a SendGiftInfo body with the stored key; the response data is an Integer read from
     * getData.
     */
    public Disposable sendGift(SendGiftInfo giftInfo, ApiCallBack<BaseResponse<Integer>> apiCallBack) {
        return service.sendGift(preferenceManager.getSecretKey(), giftInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends a SendRedPacketInfo body with the stored key; the result is untyped.
     */
    public Disposable sendRedPacket(SendRedPacketInfo packetInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.sendRedPacket(preferenceManager.getSecretKey(), packetInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * liveId is a String forwarded unchanged. The result is a list of GetRedPacketListRetInfo.
     */
    public Disposable getRedPacketList(String liveId, ApiCallBack<BaseResponse<List<GetRedPacketListRetInfo>>> apiCallBack) {
        return service.getRedPacketList(preferenceManager.getSecretKey(), liveId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends a RobRedPacketInfo body with the stored key; the response data is an Integer.
     */
    public Disposable robRedPacket(RobRedPacketInfo packetInfo, ApiCallBack<BaseResponse<Integer>> apiCallBack) {
        return service.robRedPacket(preferenceManager.getSecretKey(), packetInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * liveId is forwarded unchanged. The elements are GetShopGoodsListRetInfo, the same type both
     * getShopGoodsList overloads return.
     */
    public Disposable getLiveShopCarList(String liveId, ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>> apiCallBack) {
        return service.getLiveShopCarList(preferenceManager.getSecretKey(), liveId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key and returns a list of GetBannerListRetInfo.
     */
    public Disposable getBannerList(ApiCallBack<BaseResponse<List<GetBannerListRetInfo>>> apiCallBack) {
        return service.getBannerList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key and returns a list of GetShopSortListRetInfo.
     */
    public Disposable getShopSortList(ApiCallBack<BaseResponse<List<GetShopSortListRetInfo>>> apiCallBack) {
        return service.getShopSortList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * This overload takes a page, category and name. oneClassid is a boxed Integer, so callers
     * may pass null. The no-argument getShopGoodsList below calls a different service method.
     */
    public Disposable getShopGoodsList(int pageNum, Integer oneClassid, String name, ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>> apiCallBack) {
        // Arguments go to the service in this order: key, pageNum, oneClassid, name.
        return service.getShopGoodsList(preferenceManager.getSecretKey(), pageNum, oneClassid, name)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * goodsId is forwarded unchanged, and a single GetShopGoodsDetailRetInfo comes back.
     */
    public Disposable getShopGoodsDetail(int goodsId, ApiCallBack<BaseResponse<GetShopGoodsDetailRetInfo>> apiCallBack) {
        return service.getShopGoodsDetail(preferenceManager.getSecretKey(), goodsId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends a CreateShopOrderInfo body with the stored key; the reply is a CreateShopOrderRetInfo.
     */
    public Disposable createShopOrder(CreateShopOrderInfo orderInfo, ApiCallBack<BaseResponse<CreateShopOrderRetInfo>> apiCallBack) {
        return service.createShopOrder(preferenceManager.getSecretKey(), orderInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no arguments besides the callback and returns a list of GetAddressListRetInfo.
     */
    public Disposable getAddressList(ApiCallBack<BaseResponse<List<GetAddressListRetInfo>>> apiCallBack) {
        return service.getAddressList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes the same AddAddressInfo type as editAddress but calls the add endpoint. Which method
     * is called decides whether an entry is added or edited.
     */
    public Disposable addAddress(AddAddressInfo createAddressInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.addAddress(preferenceManager.getSecretKey(), createAddressInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Shares the AddAddressInfo body type with addAddress but calls a separate service method.
     */
    public Disposable editAddress(AddAddressInfo createAddressInfo, ApiCallBack<BaseResponse> apiCallBack) {
        return service.editAddress(preferenceManager.getSecretKey(), createAddressInfo)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes a single addressId int; the response data is a String.
     */
    public Disposable delAddressList(int addressId, ApiCallBack<BaseResponse<String>> apiCallBack) {
        return service.delAddressList(preferenceManager.getSecretKey(), addressId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * orderStatus is a String and comes before pageNum. Both are forwarded unchanged, so a null
     * status reaches the service.
     */
    public Disposable getOrderList(String orderStatus, int pageNum, ApiCallBack<BaseResponse<List<GetOrderListRetInfo>>> apiCallBack) {
        return service.getOrderList(preferenceManager.getSecretKey(), orderStatus, pageNum)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends one orderId with the stored key; the response is untyped.
     */
    public Disposable refundOrder(int orderId, ApiCallBack<BaseResponse> apiCallBack) {
        return service.refundOrder(preferenceManager.getSecretKey(), orderId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes only the stored key; success is known only from the 200 code.
     */
    public Disposable createShop(ApiCallBack<BaseResponse> apiCallBack) {
        return service.createShop(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Returns shop admins as LoginInfoRetInfo elements, the same type used for users elsewhere in
     * this class.
     */
    public Disposable getShopAdminList(ApiCallBack<BaseResponse<List<LoginInfoRetInfo>>> apiCallBack) {
        return service.getShopAdminList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * number is a String forwarded unchanged.
     */
    public Disposable addShopAdmin(String number, ApiCallBack<BaseResponse> apiCallBack) {
        // The stored key goes first, followed by number.
        return service.addShopAdmin(preferenceManager.getSecretKey(), number)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Calls the service's delShopAdminList, not a method named delShopAdmin. number is forwarded
     * unchanged.
     */
    public Disposable delShopAdmin(String number, ApiCallBack<BaseResponse> apiCallBack) {
        return service.delShopAdminList(preferenceManager.getSecretKey(), number)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * This overload takes no filters and calls a different service method from the page, category
     * and name version above.
     */
    public Disposable getShopGoodsList(ApiCallBack<BaseResponse<List<GetShopGoodsListRetInfo>>> apiCallBack) {
        // Takes only the stored key. The result type is the same list of GetShopGoodsListRetInfo
        // as the filtered overload.
        return service.getShopGoodsList(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Sends one goodsId with the stored key; the response is untyped.
     */
    public Disposable addShopGoods(int goodsId, ApiCallBack<BaseResponse> apiCallBack) {
        return service.addShopGoods(preferenceManager.getSecretKey(), goodsId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Mirrors addShopGoods with the same single goodsId argument, sent to the delete endpoint.
     */
    public Disposable delShopGoods(int goodsId, ApiCallBack<BaseResponse> apiCallBack) {
        return service.delShopGoods(preferenceManager.getSecretKey(), goodsId)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }

    /**
     * Takes no goods id, only the stored key, so the request names no single item.
     */
    public Disposable cleanShopGoods(ApiCallBack<BaseResponse> apiCallBack) {
        return service.cleanShopGoods(preferenceManager.getSecretKey())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> {
                    apiCallBack.onFailure(-1, ExceptionHandle.handleException(throwable));
                    return null;
                })
                .subscribe(
                        response -> {
                            // As everywhere in this class, only a body code of 200 leads to
                            // onSuccess; any other code leads to onFailure with the server's msg.
                            if (response.getCode() == 200) {
                                apiCallBack.onSuccess(response, 0);
                            } else {
                                apiCallBack.onFailure(response.getCode(), response.getMsg());
                            }
                        },
                        throwable -> {
                            LogUtils.logE("request error", "请求错误" + throwable.getMessage());
                        }
                );
    }
}
