package com.misavo.base.api
