package com.velmevan.mobox.base;

import com.velmevan.mobox.model.UserDataBean;

/** Holds the signed-in user's data as last read from the server. */
public class UserController {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final UserController INSTANCE = new UserController();

    /**
     * Null until setCurrentUser is called, and null can be set again later.
     */
    private UserDataBean.ResponseBean currentUser;

    public static UserController getInstance() {
        return INSTANCE;
    }

    public UserDataBean.ResponseBean getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserDataBean.ResponseBean currentUser) {
        this.currentUser = currentUser;
    }
}
