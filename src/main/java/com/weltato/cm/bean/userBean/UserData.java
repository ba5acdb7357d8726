package com.weltato.cm.bean.userBean;

import com.weltato.cm.bean.homeBean.Product_class;

import java.util.List;

/**
 * The user's info and the service rows of the user centre (name, icon and link, as a Product_class).
 */
public class UserData {
    private UserInfo user_info;
    private List<Product_class> service_list;

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public List<Product_class> getService_list() {
        return service_list;
    }

    public void setService_list(List<Product_class> service_list) {
        this.service_list = service_list;
    }
}
