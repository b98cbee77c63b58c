package com.midevel.scan.view.base
